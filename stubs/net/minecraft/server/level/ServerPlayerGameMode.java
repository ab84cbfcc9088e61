// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and using the held item.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer)
            return false;
        // Only the mode and abilities change here; Minecraft also records the previous mode and
        // tells the players of the change.
        gameModeForPlayer = gameType;
        gameType.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    public boolean isSurvival() {
        return gameModeForPlayer.isSurvival();
    }

    // A right click with the item in hand: PlayerInteractEvent.RightClickItem first, then the item's use.
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || player.getCooldowns().isOnCooldown(stack.getItem()))
            return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled())
            return event.getCancellationResult();
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        // In creative mode Minecraft puts back the stack's count after the use; this stub does
        // not.
        if (result.getObject() != stack)
            player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    // A right click on a block: the block's item interaction, its plain interaction, then the item's useOn.
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR)
            return InteractionResult.PASS;
        // No PlayerInteractEvent.RightClickBlock is posted here, unlike NeoForge, which posts it
        // before the block's interactions.
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!player.isShiftKeyDown() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction())
                return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction())
                    return plain;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem()))
            return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
