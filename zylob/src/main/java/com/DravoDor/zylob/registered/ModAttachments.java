/*
 * Registers two player attachment types under the zylob namespace through one deferred register.
 * Each type is created fresh, copied to the respawned player on death, and synced to clients with
 * a hand-written stream codec. In each codec the writer and the reader must walk the fields in
 * exactly the same order, because the buffer carries no field names or tags. The trail attachment
 * carries one trail type id and a set of overlay ids. The texture attachment carries a map from
 * string keys to weapon configs, and null or short config parts are replaced with zero or empty
 * defaults before sending.
 */
package com.DravoDor.zylob.registered;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.sever.event.WeaponConfigReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModAttachments {

    /**
     * Both suppliers below resolve only after this register has been attached to the mod event bus
     * and registration has run.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "zylob");

    // 拖尾类型和叠加拖尾数据
    public static final Supplier<AttachmentType<TrailData>> TRAIL_DATA = ATTACHMENT_TYPES.register(
            "trail_data", () -> AttachmentType.serializable(TrailData::new)
                    .copyOnDeath()
                    .sync(StreamCodec.of(
                            (RegistryFriendlyByteBuf buf, TrailData data) -> {
                                // The wire layout is a fixed four-byte trail type id, then the
                                // overlay count as a VarInt, then each overlay id as a VarInt, and
                                // the reader below consumes them in that order.
                                buf.writeInt(data.getTrailTypeID());
                                Set<Integer> overlays = data.getOverlayTrail();
                                buf.writeVarInt(overlays.size());
                                for (Integer overlayId : overlays) {
                                    buf.writeVarInt(overlayId);
                                }
                            },
                            (RegistryFriendlyByteBuf buf) -> {
                                // The overlay set is filled completely before it is handed over,
                                // and the order written is not kept, which does no harm because
                                // overlays are held as a set.
                                TrailData data = new TrailData();
                                data.setTrailTypeID(buf.readInt());
                                Set<Integer> overlaySet = new HashSet<>();
                                int overlaySetLength = buf.readVarInt();
                                for (int i = 0; i < overlaySetLength; i++) {
                                    overlaySet.add(buf.readVarInt());
                                }
                                data.setOverlayTrail(overlaySet);
                                return data;
                            }))
                    .build()
    );

    // 拖尾纹理数据
    public static final Supplier<AttachmentType<TrailTextureData>> TRAIL_TEXTURE_DATA = ATTACHMENT_TYPES.register(
        "trail_texture_data", () -> AttachmentType.serializable(TrailTextureData::new)
                    .copyOnDeath()
                    .sync(StreamCodec.of(
                            (RegistryFriendlyByteBuf buf, TrailTextureData data) -> {
                                // Each entry is written as the key, the color VarInt array, three
                                // begin floats, three end floats, the texture path, the trail
                                // type, the overlay count and names, and then the ender rift
                                // trail, and the reader below follows this order field by field.
                                HashMap<String, WeaponConfigReader.WeaponConfig> textureData = data.getTextureData();
                                Set<String> keySet = textureData.keySet();
                                buf.writeVarInt(keySet.size());
                                for (String key : keySet) {
                                    buf.writeUtf(key);
                                    WeaponConfigReader.WeaponConfig config = textureData.get(key);

                                    // 颜色为空或不足三位时补零
                                    int[] color = config.color();
                                    // A short color is replaced whole rather than padded, so {255,
                                    // 0} is sent as {0, 0, 0}. An array longer than three is
                                    // written in full, because writeVarIntArray sends its own
                                    // length.
                                    if (color == null  || color.length < 3) {
                                        color = new int[] {0, 0, 0};
                                    }
                                    buf.writeVarIntArray(color);

                                    // 起始位置为空或不足三位时补零
                                    float[] beginPos = config.beginPos();
                                    if (beginPos == null || beginPos.length < 3) {
                                        beginPos = new float[] {0, 0, 0};
                                    }
                                    // Exactly three floats are sent whatever the array length,
                                    // which matches the fixed three reads on the other side, so
                                    // any extra elements are dropped.
                                    buf.writeFloat(beginPos[0]);
                                    buf.writeFloat(beginPos[1]);
                                    buf.writeFloat(beginPos[2]);

                                    // 结束位置为空或不足三位时补零
                                    float[] endPos = config.endPos();
                                    if (endPos == null || endPos.length < 3) {
                                        endPos = new float[] {0, 0, 0};
                                    }
                                    buf.writeFloat(endPos[0]);
                                    buf.writeFloat(endPos[1]);
                                    buf.writeFloat(endPos[2]);

                                    // 纹理路径为空时写入空字符串
                                    String texturePath = config.texturePath();
                                    // A null string arrives on the client as an empty string, so
                                    // the receiver cannot tell null from empty, and the same holds
                                    // for the trail type and ender rift fields below.
                                    if (texturePath == null) {
                                        texturePath = "";
                                    }
                                    buf.writeUtf(texturePath);

                                    // 拖尾类型为空时写入空字符串
                                    String trailType = config.trailType();
                                    if (trailType == null) {
                                        trailType = "";
                                    }
                                    buf.writeUtf(trailType);

                                    // 叠加拖尾集合
                                    Set<String> overlaysSet = config.overlaysSet();
                                    // The count goes first so that the reader knows how many names
                                    // to read before the next field.
                                    buf.writeVarInt(overlaysSet.size());
                                    for (String overlay : overlaysSet) {
                                        buf.writeUtf(overlay);
                                    }

                                    // 末影裂隙拖尾为空时写入空字符串
                                    String enderRiftTrail = config.enderRiftTrail();
                                    // This is the last field of the entry, so the reader takes it
                                    // as the final readUtf call.
                                    if (enderRiftTrail == null) {
                                        enderRiftTrail = "";
                                    }
                                    buf.writeUtf(enderRiftTrail);
                                }
                            },
                            (RegistryFriendlyByteBuf buf) -> {
                                TrailTextureData data = new TrailTextureData();
                                HashMap<String, WeaponConfigReader.WeaponConfig> textureData = new HashMap<>();
                                int keySetSize = buf.readVarInt();
                                for (int i = 0; i < keySetSize; i++) {
                                    String key = buf.readUtf();
                                    // The length comes from the buffer, so the color can have
                                    // three or more elements.
                                    int[] color = buf.readVarIntArray();
                                    float[] beginPos = new float[3];
                                    beginPos[0] = buf.readFloat();
                                    beginPos[1] = buf.readFloat();
                                    beginPos[2] = buf.readFloat();
                                    float[] endPos = new float[3];
                                    endPos[0] = buf.readFloat();
                                    endPos[1] = buf.readFloat();
                                    endPos[2] = buf.readFloat();
                                    String texturePath = buf.readUtf();
                                    String trailType = buf.readUtf();
                                    Set<String> overlaysSet = new HashSet<>();
                                    int overlaysSetSize = buf.readVarInt();
                                    for  (int j = 0; j < overlaysSetSize; j++) {
                                        overlaysSet.add(buf.readUtf());
                                    }
                                    // Java evaluates constructor arguments from left to right, so
                                    // the last readUtf runs after the overlay names, as the
                                    // writer's order requires.
                                    WeaponConfigReader.WeaponConfig config = new WeaponConfigReader.WeaponConfig(color, beginPos, endPos, texturePath, trailType, overlaysSet, buf.readUtf());
                                    textureData.put(key, config);
                                }
                                // The new data object gets a copy of the decoded map.
                                data.setTextureData(new HashMap<>(textureData));
                                return data;
                            }))
                    .build()
        );
}
