/*
 * Serves as the mod's entry point, which Forge constructs when it loads the mod. It holds three
 * capability handles and three network channels as static fields, and its constructor wires up the
 * registries, the client config and two mod-bus listeners. registerCaps registers the capability
 * interfaces, and commonSetup later binds every packet type to its channel. Static helpers report
 * whether certain other mods are loaded so that optional content can be switched on.
 */
package com.DravoDor.zylob;

import com.DravoDor.zylob.capability.api.ITrailData;
import com.DravoDor.zylob.capability.api.ITrailRuleData;
import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.network.TrailPacket;
import com.DravoDor.zylob.network.TrailRulePacket;
import com.DravoDor.zylob.network.TrailTexturePacket;
import com.DravoDor.zylob.registered.ModItems;
import com.DravoDor.zylob.registered.ModParticle;
import com.DravoDor.zylob.registered.ModTabs;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

// The value here should match an entry in the META-INF/mods.toml file
@Mod(zylob.MODID)
public class zylob {
	/**
	 * Also the namespace of the channel ids, giving zylob:main, zylob:main2 and zylob:main3.
	 */
	public static final String MODID = "zylob";

	// 玩家拖尾数据的 Capability
	public static final Capability<ITrailData> TRAIL_DATA = CapabilityManager.get(
			new CapabilityToken<>() {
			}
	);

	// 能力中武器配置信息的 Capability
	public static final Capability<ITrailTextureData> TRAIL_TEXTURE_DATA = CapabilityManager.get(
			new CapabilityToken<>() {
			}
	);

	// 能力中武器规则信息的 Capability
	public static final Capability<ITrailRuleData> TRAIL_RULE_DATA = CapabilityManager.get(
			new CapabilityToken<>() {
			}
	);

	// 网络通道
	public static final SimpleChannel ITEM_SKIN_CHANNEL = NetworkRegistry.newSimpleChannel(
			ResourceLocation.fromNamespaceAndPath(MODID, "main"),
			() -> "1.0",
			version -> "1.0".equals(version), // 客户端版本验证
			version -> "1.0".equals(version)  // 服务器端版本验证
	);

	// 网络通道
	public static final SimpleChannel PLAYER_TRAIL_DATA_CHANNEL = NetworkRegistry.newSimpleChannel(
			ResourceLocation.fromNamespaceAndPath(MODID, "main2"),
			() -> "1.0",
			version -> "1.0".equals(version), // 客户端版本验证
			version -> "1.0".equals(version)  // 服务器端版本验证
	);

	// 网络通道
	public static final SimpleChannel TRAIL_RULE_CHANNEL = NetworkRegistry.newSimpleChannel(
			ResourceLocation.fromNamespaceAndPath(MODID, "main3"),
			() -> "1.0",
			version -> "1.0".equals(version), // 客户端版本验证
			version -> "1.0".equals(version)  // 服务器端版本验证
	);

	/**
	 * The deferred registers and listeners are attached to the mod event bus here, so they act
	 * when that bus later fires its registration and setup events.
	 */
	public zylob(FMLJavaModLoadingContext context) {
		IEventBus modEventBus = context.getModEventBus();
		// Subscribes this instance to the Forge game bus, which is separate from the mod bus used
		// below.
		MinecraftForge.EVENT_BUS.register(this);
		// ModItems.ITEMS is registered on every install; only the extra set below depends on
		// another mod.
		ModItems.ITEMS.register(modEventBus);
		
		// 注册工匠之锤物品（仅在工匠之锤MOD加载时）
		if (modListHasTinkers()) {
			// These items are registered only when tconstruct is loaded, so without that mod they
			// never enter the registry.
			ModItems.TIC_ITEMS.register(modEventBus);
		}
		
		// 注册粒子
		ModParticle.PARTICLES.register(modEventBus);
		// 注册工具栏
		ModTabs.CREATIVE_MODE_TABS.register(modEventBus);
		// 注册能力、公共事件
		modEventBus.addListener(this::registerCaps);
		modEventBus.addListener(this::commonSetup);

		// 注册客户端配置
		context.registerConfig(ModConfig.Type.CLIENT, lobConfig.SPEC);
		// 客户端部分（配置界面、资源重载监听）
		if (FMLEnvironment.dist.isClient()) new zylobClient(ModLoadingContext.get().getActiveContainer());
	}


	private void commonSetup(final FMLCommonSetupEvent event) {
		// enqueueWork defers the registrations to the main thread after parallel setup, so they do
		// not run concurrently with other mods' setup.
		event.enqueueWork(() ->{
			// One counter is shared by the three channels, so the ids come out 0 to 4. Both sides
			// run this same sequence, which keeps each packet's id matching between client and
			// server.
			int messageId = 0;
			// 皮肤数据网络通道
			ITEM_SKIN_CHANNEL.registerMessage(
					messageId++,
					TrailTexturePacket.class,
					TrailTexturePacket::encode,
					TrailTexturePacket::decode,
					TrailTexturePacket::handle
			);
			// 玩家数据网络通道
			PLAYER_TRAIL_DATA_CHANNEL.registerMessage(
					messageId++,
					TrailPacket.class,
					TrailPacket::encode,
					TrailPacket::decode,
					TrailPacket::handle
			);
			// 玩家配置同步（两个版本的同步包，同在玩家数据网络通道）
			PLAYER_TRAIL_DATA_CHANNEL.registerMessage(
					messageId++,
					com.DravoDor.zylob.config.PlayerConfigSyncPacket.class,
					com.DravoDor.zylob.config.PlayerConfigSyncPacket::encode,
					com.DravoDor.zylob.config.PlayerConfigSyncPacket::decode,
					com.DravoDor.zylob.config.PlayerConfigSyncPacket::handle
			);
			// This sync packet class comes from the sever package and shares its simple name with
			// the config one; the fully qualified names keep them apart, and it gets id 3.
			PLAYER_TRAIL_DATA_CHANNEL.registerMessage(
					messageId++,
					com.DravoDor.zylob.sever.PlayerConfigSyncPacket.class,
					com.DravoDor.zylob.sever.PlayerConfigSyncPacket::encode,
					com.DravoDor.zylob.sever.PlayerConfigSyncPacket::decode,
					com.DravoDor.zylob.sever.PlayerConfigSyncPacket::handle
			);
			// 玩家规则网络通道
			TRAIL_RULE_CHANNEL.registerMessage(
					messageId++,
					TrailRulePacket.class,
					TrailRulePacket::encode,
					TrailRulePacket::decode,
					TrailRulePacket::handle
			);
		});
	}

	/**
	 * Registers the trail, texture and rule data types so TRAIL_DATA, TRAIL_TEXTURE_DATA and
	 * TRAIL_RULE_DATA can be attached and resolved.
	 */
	public void registerCaps(RegisterCapabilitiesEvent event) {
    	event.register(ITrailData.class);
    	event.register(ITrailTextureData.class);
    	event.register(ITrailRuleData.class);
	}

	/**
	 * Each of these checks asks the loaded mod list for one mod id, here efn, and returns false
	 * when that mod is absent.
	 */
	public static boolean modListHasEfn() {
		return ModList.get().isLoaded("efn");
	}

	/**
	 * Same check for the id fancy_trail.
	 */
	public static boolean modListHasFancyTrail() {
		return ModList.get().isLoaded("fancy_trail");
	}

	/**
	 * Same check for the id epicmoonmod.
	 */
	public static boolean modListHasMoonMod() {
		return ModList.get().isLoaded("epicmoonmod");
	}
	
	/**
	 * Same check for tconstruct; the constructor uses it to decide whether to register the extra
	 * items.
	 */
	public static boolean modListHasTinkers() {
		return ModList.get().isLoaded("tconstruct");
	}
}
