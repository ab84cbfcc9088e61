/*
 * Runs a staged attack for operators only. On the server, a plain use can broadcast four chat
 * lines in the player's name, then spawns five motionless MapDataBlastEntity instances in a line
 * along the nearest compass direction, a few ticks apart, each with a boom sound. Sneaking while
 * using instead flips a chat_enabled flag kept in the stack's custom data, which getChatEnabled,
 * setChatEnabled and the tooltip share. getCardinalDirection and getCardinalYaw bucket the yaw the
 * same way, so the line's direction and the entities' rotation agree. Every delayed step goes
 * through ThebrokencontentMod.queueServerWork.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MapDataBlasterItem extends Item {
    public static final Logger LOGGER = LogManager.getLogger();

    public MapDataBlasterItem() {
        super(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.getItemInHand(hand);
        // Checked on both sides; the red action-bar message and log line come from the server
        // only.
        if (!ThebrokencontentMod.hasOperatorPermission(player)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("item.thebrokencontent.no_permission").withStyle(ChatFormatting.RED),
                        true);
                LOGGER.info(player.getName().getString() + " has tried to use Map Data Blast but isnt an Operator!");
            }
            // Shrinking by the full count empties the stack on either side, so a caller without
            // permission loses the item.
            itemStack.shrink(itemStack.getCount());
            return InteractionResultHolder.fail(itemStack);
        }

        if (!level.isClientSide) {
            // A sneak-use only toggles the flag and returns early, so it fires nothing and sets no
            // cooldown.
            if (player.isShiftKeyDown()) {
                boolean currentState = getChatEnabled(itemStack);
                setChatEnabled(itemStack, !currentState);
                String statusMessage = !currentState ? "Chat messages enabled" : "Chat messages disabled";
                player.sendSystemMessage(Component.literal(statusMessage));
                return InteractionResultHolder.sidedSuccess(itemStack, level.isClientSide());
            }

            // Both are taken once from the yaw at use time, so turning afterwards does not bend
            // the beam.
            Vec3 lookVector = getCardinalDirection(player.getYRot());
            float cardinalYaw = getCardinalYaw(player.getYRot());

            double beamLength = 50.0;
            double spacing = 10.0;
            int delayBetweenSpawns = 5;

            String[] chatLines = {
                "I The wielder of The Endless Map sentence you to banishment.",
                "MAP!",
                "DATA!!",
                "BLAST!!!"
            };

            int[] chatDelays = { 0, 20, 40, 60 };

            // The beam starts 10 after the last chat delay, 60 + 10 = 70, even when chat is off.
            int initialDelay = chatDelays[chatDelays.length - 1] + 10;

            // The flag reads false until first toggled, so a fresh blaster sends no chat.
            if (getChatEnabled(itemStack)) {
                if (player instanceof ServerPlayer serverPlayer) {
                    // The vanilla chat.type.text key renders the line like ordinary player chat
                    // under the display name.
                    Component message = Component.translatable("chat.type.text",
                            player.getDisplayName(),
                            Component.literal(chatLines[0]));
                    level.getServer().getPlayerList().broadcastSystemMessage(message, false);
                }

                for (int i = 1; i < chatLines.length; i++) {
                    final String line = chatLines[i];
                    final int chatDelay = chatDelays[i];

                    // Each line and delay is copied into a final local for the lambda, and the
                    // queueing call is posted to the server's executor.
                    level.getServer().execute(() -> ThebrokencontentMod.queueServerWork(chatDelay, () -> {
                        if (player instanceof ServerPlayer serverPlayer) {
                            Component message = Component.translatable("chat.type.text",
                                    player.getDisplayName(),
                                    Component.literal(line));
                            level.getServer().getPlayerList().broadcastSystemMessage(message, false);
                        }
                    }));
                }
            }

            // The feet position is captured now, so the line stays anchored where the player stood
            // at use, wherever they move before each entity appears.
            double playerX = player.getX();
            double playerY = player.getY();
            double playerZ = player.getZ();
            int entityIndex = 0;

            // Distances 10, 20, 30, 40 and 50 give five entities; with initialDelay 70 and 5
            // between spawns, they appear at delays 70, 75, 80, 85 and 90.
            for (double distance = 10.0; distance <= beamLength; distance += spacing) {
                final double finalDistance = distance;
                final int totalDelay;

                if (entityIndex == 0) {
                    totalDelay = initialDelay;
                } else {
                    totalDelay = initialDelay + (entityIndex * delayBetweenSpawns);
                }

                level.getServer().execute(() -> ThebrokencontentMod.queueServerWork(totalDelay, () -> {
                    MapDataBlastEntity projectile = new MapDataBlastEntity(ThebrokencontentModEntities.MAP_DATA_BLAST.get(), player, level);

                    // Only x and z follow the look vector. Facing east from x = 100, the third
                    // entity lands at x = 130, two blocks below the feet.
                    double spawnX = playerX + (lookVector.x * finalDistance);
                    double spawnY = playerY - 2.0;
                    double spawnZ = playerZ + (lookVector.z * finalDistance);

                    projectile.setPos(spawnX, spawnY, spawnZ);
                    // Placed motionless and turned to the bucketed yaw; FeedbackerItem's speed
                    // test exempts these entities.
                    projectile.setDeltaMovement(0, 0, 0);
                    projectile.setPlayerRotation(cardinalYaw);

                    level.addFreshEntity(projectile);

                    level.playSound(null, spawnX, spawnY, spawnZ,
                            SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 2.0F, 1.2F);
                }));

                entityIndex++;
            }

            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1.0F, 1.0F);

            // 300 ticks, about 15 seconds, set on the server and only when a blast is fired.
            player.getCooldowns().addCooldown(this, 300);
        }

        return InteractionResultHolder.sidedSuccess(itemStack, level.isClientSide());
    }

    private Vec3 getCardinalDirection(float yaw) {
        // Folds any yaw into [0, 360); -90 becomes ((-90 % 360) + 360) % 360 = 270, which maps to
        // East.
        yaw = ((yaw % 360) + 360) % 360;

        if (yaw >= 315 || yaw < 45) {
            return new Vec3(0, 0, 1); // South
        } else if (yaw >= 45 && yaw < 135) {
            return new Vec3(-1, 0, 0); // West
        } else if (yaw >= 135 && yaw < 225) {
            return new Vec3(0, 0, -1); // North
        } else {
            return new Vec3(1, 0, 0); // East
        }
    }

    private float getCardinalYaw(float yaw) {
        // Same fold and boundaries as getCardinalDirection, so a yaw of 200 gives 180 here and (0,
        // 0, -1) there.
        yaw = ((yaw % 360) + 360) % 360;

        if (yaw >= 315 || yaw < 45) {
            return 0.0f; // South
        } else if (yaw >= 45 && yaw < 135) {
            return 90.0f; // West
        } else if (yaw >= 135 && yaw < 225) {
            return 180.0f; // North
        } else {
            return 270.0f; // East
        }
    }

    private boolean getChatEnabled(ItemStack itemStack) {
        // Missing custom data or a missing key both read as false.
        CustomData customData = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        return customData.copyTag().getBoolean("chat_enabled");
    }

    private void setChatEnabled(ItemStack itemStack, boolean enabled) {
        // Edits a copy of the whole tag and stores it as a new CustomData, so any other keys in it
        // are kept.
        CompoundTag tag = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean("chat_enabled", enabled);
        itemStack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
        super.appendHoverText(itemstack, context, list, flag);
        list.add(Component.translatable("item.thebrokencontent.map_data_blaster.description_0"));
        boolean chatEnabled = getChatEnabled(itemstack);
        // Shows the same flag that sneak-use flips, coloured by legacy formatting codes.
        String chatStatus = chatEnabled ? "§aEnabled" : "§cDisabled";
        list.add(Component.literal("Chat Messages: " + chatStatus));
        list.add(Component.literal("§7Shift + Right Click to toggle"));
    }
}
