/*
 * Creates the mod's one Forge SimpleChannel and gives each of its five message types a numeric id.
 * Ids are handed out in call order, so both sides must register the same classes in the same order
 * for a message to decode as the right type. A peer is accepted only when its protocol string
 * equals this one exactly.
 */
package me.ralvelia.paintertable.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("paintertable", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));

    /**
     * After register runs this holds 4, the id of the last message.
     */
    private static int packetId = 0;

    private ModNetwork() {}

    public static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++, SubmitSketchUrlPayload.class, SubmitSketchUrlPayload::encode, SubmitSketchUrlPayload::decode, SubmitSketchUrlPayload::handle);
        CHANNEL.registerMessage(id++, UpdateSketchSelectionPayload.class, UpdateSketchSelectionPayload::encode, UpdateSketchSelectionPayload::decode, UpdateSketchSelectionPayload::handle);
        CHANNEL.registerMessage(id++, RenameSketchBookPayload.class, RenameSketchBookPayload::encode, RenameSketchBookPayload::decode, RenameSketchBookPayload::handle);
        CHANNEL.registerMessage(id++, RenameSketchInBookPayload.class, RenameSketchInBookPayload::encode, RenameSketchInBookPayload::decode, RenameSketchInBookPayload::handle);
        // The last registration uses id without ++, so the five messages get ids 0 through 4.
        CHANNEL.registerMessage(id, SketchDownloadProgressPayload.class, SketchDownloadProgressPayload::encode, SketchDownloadProgressPayload::decode, SketchDownloadProgressPayload::handle);
        packetId = id;
    }
}
