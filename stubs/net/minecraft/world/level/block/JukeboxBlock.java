// Stand-in for Minecraft's JukeboxBlock: an item with a song used on it plays the song's sound event (its data in
// data/<namespace>/jukebox_song/) to the players within 64 blocks; the jukebox keeps no record.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxPlayable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class JukeboxBlock extends Block {
    public JukeboxBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        JukeboxPlayable playable = stack.get(DataComponents.JUKEBOX_PLAYABLE);
        // Each use rescans the jukebox_song data; Minecraft reads songs from a registry.
        JsonElement song = playable == null ? null : SimpleJsonResourceReloadListener.scanDirectory("jukebox_song").get(playable.song().location());
        if (song == null)
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The held stack is never shrunk here, unlike Minecraft, which moves the disc into the
        // jukebox.
        level.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(song.getAsJsonObject().get("sound_event").getAsString())), SoundSource.RECORDS, 4.0F, 1.0F);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
