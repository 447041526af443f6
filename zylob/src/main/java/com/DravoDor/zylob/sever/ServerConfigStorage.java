/*
 * Holds each player's config in one static concurrent map keyed by player id string. PlayerEvents
 * reads it on login and removes entries on logout, and savePlayerConfig inserts or replaces
 * entries.
 */
package com.DravoDor.zylob.sever;

import com.DravoDor.zylob.config.lobConfig.PlayerConfigData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConfigStorage {
    // 服务器维护所有在线玩家的配置
    private static final Map<String, PlayerConfigData> SERVER_PLAYER_CONFIGS = new ConcurrentHashMap<>();

    /**
     * 获取玩家配置
     */
    public static PlayerConfigData getPlayerConfig(String playerId) {
        // On a miss this returns a new default object that is not stored, so changes to it are
        // lost unless passed to savePlayerConfig.
        return SERVER_PLAYER_CONFIGS.getOrDefault(playerId, new PlayerConfigData(playerId));
    }

    /**
     * 保存玩家配置
     */
    public static void savePlayerConfig(String playerId, PlayerConfigData config) {
        SERVER_PLAYER_CONFIGS.put(playerId, config);
    }

    /**
     * 移除玩家配置
     */
    public static void removePlayerConfig(String playerId) {
        SERVER_PLAYER_CONFIGS.remove(playerId);
    }

    /**
     * 获取所有配置的副本
     */
    public static Map<String, PlayerConfigData> getAllConfigs() {
        return new ConcurrentHashMap<>(SERVER_PLAYER_CONFIGS);
    }
}
