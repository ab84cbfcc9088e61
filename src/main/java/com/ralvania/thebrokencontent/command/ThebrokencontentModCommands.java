/*
 * Registers the operator-only "/tbc" command tree when NeoForge fires its command-registration
 * event. The tree has four branches: boss schedules kept in the world's map variables, the boss
 * music system, a ban-hammer server config toggle, and settings stored on podium block entities.
 * Every handler first builds a CommandContextData from the command source, so it has a level and
 * an entity to reply to. Handlers that change boss data then call syncData on the map variables.
 * Boss and music handlers return 0 whether they succeed or not, while podium handlers return 1 on
 * success and 0 on failure.
 */
package com.ralvania.thebrokencontent.command;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.block.entity.CustomPodiumBlockEntity;
import com.ralvania.thebrokencontent.config.ServerConfig;
import com.ralvania.thebrokencontent.events.boss.BossData;
import com.ralvania.thebrokencontent.events.boss.BossManager;
import com.ralvania.thebrokencontent.events.boss.BossMusicManager;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber
public class ThebrokencontentModCommands {
    /**
     * Command registration runs each time the server builds its dispatcher, so the whole tree is
     * rebuilt from scratch on each call rather than kept between runs.
     */
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        // The requires check on the root literal sets permission level 4 for every subcommand
        // below it. A source without that level cannot see or run any "/tbc" branch.
        event.getDispatcher().register(Commands.literal("tbc")
                .requires(source -> source.hasPermission(4))
                .then(Commands.literal("boss")
                        .then(Commands.argument("bossId", StringArgumentType.string())
                                .suggests((context, builder) -> {
                                    // Suggestions are computed fresh on each request from the
                                    // level's map variables. Boss ids configured after the server
                                    // starts still show up, but the list is only a hint.
                                    // StringArgumentType.string() accepts any word or quoted
                                    // string, so an id that is not suggested still reaches the
                                    // handlers and gets the "Unknown boss" reply.
                                    Level world = context.getSource().getUnsidedLevel();
                                    ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
                                    BossManager bossManager = mapVars.getBossManager();
                                    // SharedSuggestionProvider.suggest keeps only the ids that
                                    // start with what the player has typed so far. An empty
                                    // collection simply yields no suggestions.
                                    return SharedSuggestionProvider.suggest(bossManager.getConfiguredBossIds(), builder);
                                })
                                .then(Commands.literal("setBattle")
                                        .then(Commands.argument("battlePos", BlockPosArgument.blockPos())
                                                .then(Commands.argument("minutes", DoubleArgumentType.doubleArg())
                                                        .then(Commands.argument("arenaRange", DoubleArgumentType.doubleArg())
                                                                .executes(ctx -> {
                                                                    // Arguments are read in parse order after the source
                                                                    // data. Reading battlePos through getBattlePosition
                                                                    // can throw a CommandSyntaxException, which aborts
                                                                    // the command before any boss data is touched.
                                                                    CommandContextData data = getCommandContextData(ctx);
                                                                    Level world = data.world();
                                                                    Entity entity = data.entity();

                                                                    ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
                                                                    BossManager bossManager = mapVars.getBossManager();
                                                                    String bossId = StringArgumentType.getString(ctx, "bossId");
                                                                    // The position must be loaded and inside the world.
                                                                    // Otherwise the exception is logged and rethrown,
                                                                    // and Brigadier shows the error to the sender.
                                                                    BlockPos battlePos = getBattlePosition(ctx);
                                                                    double minutes = DoubleArgumentType.getDouble(ctx, "minutes");
                                                                    double arenaRange = DoubleArgumentType.getDouble(ctx, "arenaRange");

                                                                    // A null result means the id is not known to the
                                                                    // BossManager. The deprecation warning is sent
                                                                    // before that check, so even a mistyped id produces
                                                                    // the warning plus the error.
                                                                    BossData bossData = bossManager.getBossData(bossId);
                                                                    sendDeprecationWarning(data.entity());

                                                                    if (bossData == null) {
                                                                        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Unknown boss: " + bossId));
                                                                        return 0;
                                                                    }

                                                                    // The battle position is stored before the range and
                                                                    // minutes are validated. Invalid numbers therefore
                                                                    // never block the position update; they only fall
                                                                    // back to defaults.
                                                                    bossData.setBattlePos(battlePos);

                                                                    // Any range up to 31.9, including negatives and
                                                                    // zero, is replaced by 32 with a warning. Larger
                                                                    // values are rounded up, so 40.2 becomes 41. A value
                                                                    // such as 31.95 passes the check, and Math.ceil
                                                                    // turns it into 32 without a warning.
                                                                    if (arenaRange <= 31.9){
                                                                        bossData.setArenaRange(32);
                                                                        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Invalid arenaRange input! Defaulting to §f32 blocks§c."));
                                                                    } else {
                                                                        bossData.setArenaRange(Math.ceil(arenaRange));
                                                                    }

                                                                    // Minutes below 3 are clamped to 3 with a warning.
                                                                    // Other values are rounded up before the int cast,
                                                                    // so 4.1 becomes 5 and exactly 3.0 stays 3.
                                                                    if (minutes < 3.0){
                                                                        bossData.setCooldownMinutes(3);
                                                                        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Invalid minutes input! Defaulting to §f3 minutes§c."));
                                                                    } else {
                                                                        bossData.setCooldownMinutes((int) Math.ceil(minutes));
                                                                    }

                                                                    // The success message reads cooldown and range back
                                                                    // from bossData, so it reports the clamped or
                                                                    // rounded values that were actually stored, not the
                                                                    // raw input.
                                                                    ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal(String.format("§f<The Broken Content>§a Successfully set %s's spawn at§r %d %d %d§a every§r %d§a minute/s. Arena's range is§f %d blocks§a.", bossId, battlePos.getX(), battlePos.getY(), battlePos.getZ(), bossData.getCooldownMinutes(), (int) bossData.getArenaRange())));

                                                                    // Syncing happens only on the success path, after
                                                                    // all three setters. The earlier unknown-boss return
                                                                    // leaves the map variables unsynced because nothing
                                                                    // changed.
                                                                    mapVars.syncData(world);
                                                                    return 0;
                                                                }))))
                                        .then(Commands.literal("currentCooldown")
                                                .executes(ctx -> {
                                                    // Read-only query: it reports the stored schedule
                                                    // without changing or syncing anything.
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    Level world = data.world();
                                                    Entity entity = data.entity();

                                                    ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
                                                    BossManager bossManager = mapVars.getBossManager();
                                                    String bossId = StringArgumentType.getString(ctx, "bossId");
                                                    BossData bossData = bossManager.getBossData(bossId);
                                                    sendDeprecationWarning(data.entity());

                                                    if (bossData == null) {
                                                        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Unknown boss: " + bossId));
                                                        return 0;
                                                    }
                                                    BlockPos pos = bossData.getBattlePos();
                                                    // getCurrentStage is shown with +1, so a stored
                                                    // stage 0 reads as "1/N", where N comes from
                                                    // getBossStageCount. The %.0f format rounds the
                                                    // double arena range to a whole number for display.
                                                    ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal(String.format("§f<The Broken Content>§7 %s currently spawns at§r %d %d %d §7every§r %d §7minutes.§r %d §7minute/s have passed since last spawn. The arena range is§f %.0f blocks §7big. Stage:§f %d/%d", bossId, pos.getX(), pos.getY(), pos.getZ(), bossData.getCooldownMinutes(), bossData.getMinutesSinceLastSpawn(), bossData.getArenaRange(), bossData.getCurrentStage() + 1, bossManager.getBossStageCount(bossId))));
                                                    return 0;
                                                }))
                                        .then(Commands.literal("reset")
                                                .executes(ctx -> {
                                                    // Reset does not send the deprecation warning,
                                                    // unlike setBattle and currentCooldown.
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    Level world = data.world();
                                                    Entity entity = data.entity();

                                                    ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
                                                    BossManager bossManager = mapVars.getBossManager();
                                                    // markBossAsDefeated needs a ServerLevel. If the
                                                    // source level is anything else, the command ends
                                                    // with 0 and sends no message.
                                                    if (!(world instanceof ServerLevel serverLevel)) return 0;

                                                    String bossId = StringArgumentType.getString(ctx, "bossId");
                                                    BossData bossData = bossManager.getBossData(bossId);

                                                    if (bossData == null) {
                                                        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Unknown boss: " + bossId));
                                                        return 0;
                                                    }

                                                    // The stored data is reset first, then the boss is
                                                    // marked defeated in the server level. The single
                                                    // sync afterwards pushes the combined result. The
                                                    // reply tells the operator that any living boss must
                                                    // still be killed by hand, since this handler only
                                                    // changes stored state.
                                                    bossData.reset();
                                                    bossManager.markBossAsDefeated(serverLevel, bossId);
                                                    mapVars.syncData(world);
                                                    ThebrokencontentMod.sendMessage(entity, SoundEvents.PLAYER_LEVELUP, Component.literal("§f<The Broken Content>§7 Successfully reset " + bossId + " and all variables. You should kill the boss if you haven't done so yet."));
                                                    return 0;
                                                }))
                                        .then(Commands.literal("disable")
                                                .executes(ctx -> {
                                                    // Disable follows the same lookup and unknown-id
                                                    // path as reset, but it needs no ServerLevel because
                                                    // it only flips stored boss data before syncing.
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    Level world = data.world();
                                                    Entity entity = data.entity();
                                                    ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
                                                    BossManager bossManager = mapVars.getBossManager();

                                                    String bossId = StringArgumentType.getString(ctx, "bossId");
                                                    BossData bossData = bossManager.getBossData(bossId);

                                                    if (bossData == null) {
                                                        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Unknown boss: " + bossId));
                                                        return 0;
                                                    }

                                                    // The disabled state takes effect through the synced
                                                    // map variables. No entity or world block is changed
                                                    // here.
                                                    bossData.disable();
                                                    mapVars.syncData(world);
                                                    ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal("§f<The Broken Content>§a Successfully disabled " + bossId + "'s automated battle"));
                                                    return 0;
                                                }))
                                        .then(Commands.literal("forceSpawn")
                                                .executes(ctx -> {
                                                    // Force-spawn does not spawn anything itself. It
                                                    // rewrites the stored timing so the schedule looks
                                                    // due.
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    Level world = data.world();
                                                    Entity entity = data.entity();
                                                    ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
                                                    BossManager bossManager = mapVars.getBossManager();

                                                    String bossId = StringArgumentType.getString(ctx, "bossId");
                                                    BossData bossData = bossManager.getBossData(bossId);

                                                    if (bossData == null) {
                                                        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Unknown boss: " + bossId));
                                                        return 0;
                                                    }

                                                    // Setting minutesSinceLastSpawn equal to the
                                                    // cooldown makes the elapsed counter meet the
                                                    // interval right away. For example, with a 5-minute
                                                    // cooldown the counter becomes 5. The reply promises
                                                    // a spawn on the next world tick based on this
                                                    // state.
                                                    bossData.setSpawned(true);
                                                    bossData.setMinutesSinceLastSpawn(bossData.getCooldownMinutes());
                                                    mapVars.syncData(world);
                                                    ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal("§f<The Broken Content>§a Forced " + bossId + " to spawn on next world tick"));
                                                    return 0;
                                                })))))
                .then(Commands.literal("music")
                        .then(Commands.literal("clear")
                                .executes(ctx -> {
                                    // Music handlers work through static BossMusicManager methods.
                                    // Clearing needs a ServerLevel; any other level ends the
                                    // command silently with 0.
                                    CommandContextData data = getCommandContextData(ctx);
                                    Level world = data.world();
                                    if (!(world instanceof ServerLevel serverLevel)) return 0;

                                    // The returned array carries two counts: index 0 is the number
                                    // of players whose music was cleared, and index 1 is the
                                    // number of active instances touched. The message prints them
                                    // in that order.
                                    int[] counts = BossMusicManager.clearAll(serverLevel);
                                    ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(),
                                            Component.literal(String.format("§f<The Broken Content>§a Cleared music for §f%d§a player/s across §f%d§a active instance/s.", counts[0], counts[1])));
                                    return 0;
                                })
                                .then(Commands.literal("player")
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> {
                                                    // EntityArgument.player() resolves the selector to
                                                    // exactly one ServerPlayer. If no player matches,
                                                    // getPlayer throws a CommandSyntaxException and the
                                                    // handler does not continue.
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    Level world = data.world();
                                                    if (!(world instanceof ServerLevel serverLevel)) return 0;

                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                                                    // The boolean decides which reply is sent. False
                                                    // means the player had no boss music to stop, which
                                                    // is reported in grey as information rather than as
                                                    // an error.
                                                    boolean stopped = BossMusicManager.clearPlayer(target, serverLevel);
                                                    ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(),
                                                            Component.literal(stopped
                                                                    ? "§f<The Broken Content>§a Cleared music for §f" + target.getGameProfile().getName() + "§a."
                                                                    : "§f<The Broken Content>§7 §f" + target.getGameProfile().getName() + "§7 was not hearing any boss music."));
                                                    return 0;
                                                })))
                                .then(Commands.literal("instance")
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .executes(ctx -> {
                                                    // The position here is read with getBlockPos, not
                                                    // getLoadedBlockPos, so an unloaded position is
                                                    // still passed on to BossMusicManager.
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    Level world = data.world();
                                                    if (!(world instanceof ServerLevel serverLevel)) return 0;

                                                    BlockPos pos = BlockPosArgument.getBlockPos(ctx, "pos");
                                                    int cleared = BossMusicManager.clearInstance(pos, serverLevel);
                                                    // A negative count signals that no instance is
                                                    // registered at that position. Zero or more is the
                                                    // number of players cleared, and zero still counts
                                                    // as a successful clear.
                                                    if (cleared < 0) {
                                                        ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_BASS.value(),
                                                                Component.literal("§f<The Broken Content>§c No active boss instance found at " + pos.toShortString() + "."));
                                                    } else {
                                                        ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(),
                                                                Component.literal(String.format("§f<The Broken Content>§a Cleared instance at §f%s§a for §f%d§a player/s.", pos.toShortString(), cleared)));
                                                    }
                                                    return 0;
                                                }))))
                        .then(Commands.literal("reset")
                                .executes(ctx -> {
                                    // Hard reset takes no level and runs without a ServerLevel
                                    // check, so it also works from a source whose level is not a
                                    // ServerLevel. The source data is only used to pick the reply
                                    // target.
                                    CommandContextData data = getCommandContextData(ctx);
                                    BossMusicManager.hardReset();
                                    ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.PLAYER_LEVELUP,
                                            Component.literal("§f<The Broken Content>§c Hard reset the music system."));
                                    return 0;
                                }))
                        .then(Commands.literal("status")
                                .executes(ctx -> {
                                    CommandContextData data = getCommandContextData(ctx);
                                    // The status text is produced entirely by BossMusicManager and
                                    // sent after the grey prefix with no further formatting.
                                    String status = BossMusicManager.getStatusReport();
                                    ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(),
                                            Component.literal("§f<The Broken Content>§7 " + status));
                                    return 0;
                                })))
                .then(Commands.literal("banHammerTeleportation")
                        .then(Commands.argument("toggle", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    // Only the entity is needed, to receive the reply. The toggle
                                    // itself is a server config value, not per-world data.
                                    CommandContextData data = getCommandContextData(ctx);
                                    Entity entity = data.entity();

                                    // set changes the in-memory config value, and SPEC.save() then
                                    // writes the spec to its config file so the choice survives a
                                    // restart. The reply reads the value back with get() after
                                    // saving.
                                    ServerConfig.BAN_HAMMER.set(BoolArgumentType.getBool(ctx, "toggle"));
                                    ServerConfig.SPEC.save();
                                    ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal(String.format("§f<The TBS SMP Content Pack>§7 Successfully set ban hammer teleportation to§f %b", ServerConfig.BAN_HAMMER.get())));
                                    return 0;
                                })))
                .then(Commands.literal("podium")
                        .then(Commands.literal("set")
                                .then(Commands.literal("podiumCooldown")
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .then(Commands.argument("ticks", LongArgumentType.longArg(0))
                                                        .executes(ctx -> {
                                                            // getLoadedBlockPos runs before anything else, so an
                                                            // unloaded or out-of-world position fails with a
                                                            // syntax error before any block entity is looked up.
                                                            // longArg(0) already rejects negative tick counts at
                                                            // parse time.
                                                            BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
                                                            long ticks = LongArgumentType.getLong(ctx, "ticks");
                                                            CommandContextData data = getCommandContextData(ctx);
                                                            // Any block entity that is not a
                                                            // CustomPodiumBlockEntity, including none at all
                                                            // (null), falls into the failure branch. The
                                                            // instanceof pattern covers both cases.
                                                            BlockEntity blockEntity = data.world().getBlockEntity(pos);
                                                            if (blockEntity instanceof CustomPodiumBlockEntity podium) {
                                                                // The duration is passed through unchanged in ticks;
                                                                // there is no conversion or upper bound here. At the
                                                                // usual 20 ticks per second, 1200 ticks is one
                                                                // minute.
                                                                podium.setCooldownDuration(ticks);
                                                                ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal(String.format("§f<The Broken Content>§a Set Podium cooldown to §f%d§a ticks.", ticks)));
                                                                return 1;
                                                            } else {
                                                                ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Not a Podium or podium not found at " + pos.toShortString()));
                                                                return 0;
                                                            }
                                                        }))))
                                .then(Commands.literal("podiumEntity")
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .then(Commands.argument("entity", ResourceLocationArgument.id())
                                                        .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                                                        .executes(ctx -> {
                                                            // The entity id is parsed as any syntactically valid
                                                            // resource location. SUMMONABLE_ENTITIES only shapes
                                                            // the suggestions, so an id that names no registered
                                                            // entity type is still accepted and stored.
                                                            BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
                                                            ResourceLocation entityId = ResourceLocationArgument.getId(ctx, "entity");
                                                            CommandContextData data = getCommandContextData(ctx);
                                                            BlockEntity blockEntity = data.world().getBlockEntity(pos);
                                                            if (blockEntity instanceof CustomPodiumBlockEntity podium) {
                                                                // The podium stores the id as given. Whether it
                                                                // refers to a real entity type is decided by whoever
                                                                // later reads it from the podium.
                                                                podium.setEntityTypeId(entityId);
                                                                ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal("§f<The Broken Content>§a Set the Podium's Purpose to §f" + entityId + "§a."));
                                                                return 1;
                                                            } else {
                                                                ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Not a Podium or podium not found at " + pos.toShortString()));
                                                                return 0;
                                                            }
                                                        })))))
                        .then(Commands.literal("get")
                                .then(Commands.literal("podiumCooldown")
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .executes(ctx -> {
                                                    // Read-only lookup: it uses the same loaded-position
                                                    // and instanceof checks as the setters but changes
                                                    // no state.
                                                    BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    BlockEntity blockEntity = data.world().getBlockEntity(pos);
                                                    if (blockEntity instanceof CustomPodiumBlockEntity podium) {
                                                        // The stored cooldown is reported in raw ticks with
                                                        // no conversion.
                                                        long ticks = podium.getCooldownDuration();
                                                        ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal(String.format("§f<The Broken Content>§7 Cooldown is §f%d§7 ticks.", ticks)));
                                                        return 1;
                                                    } else {
                                                        ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Not a Podium or podium not found at " + pos.toShortString()));
                                                        return 0;
                                                    }
                                                })))
                                .then(Commands.literal("podiumEntity")
                                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                                .executes(ctx -> {
                                                    // Same podium lookup as the cooldown getter. The
                                                    // only difference is that the stored value may be
                                                    // absent.
                                                    BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
                                                    CommandContextData data = getCommandContextData(ctx);
                                                    BlockEntity blockEntity = data.world().getBlockEntity(pos);
                                                    if (blockEntity instanceof CustomPodiumBlockEntity podium) {
                                                        // A null id means no entity type has been assigned
                                                        // yet. The reply then tells the player to assign one
                                                        // with an egg instead of printing "null".
                                                        var id = podium.getEntityTypeId();
                                                        ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value(), Component.literal("§f<The Broken Content>§7 The podium's purpose is §f" + (id != null ? id : "... Nothing. Give it one via egg.") + "§7."));
                                                        return 1;
                                                    } else {
                                                        ThebrokencontentMod.sendMessage(data.entity(), SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§c Not a Podium or podium not found at " + pos.toShortString()));
                                                        return 0;
                                                    }
                                                })))))
        );
    }

    /**
     * Gathers the level, position and entity from the source in one place so every handler replies
     * the same way. The returned entity can still be null only when there is no source entity and
     * the level is not a ServerLevel.
     */
    private static CommandContextData getCommandContextData(CommandContext<CommandSourceStack> ctx) {
        Level world = ctx.getSource().getUnsidedLevel();
        double x = ctx.getSource().getPosition().x();
        double y = ctx.getSource().getPosition().y();
        double z = ctx.getSource().getPosition().z();
        Entity entity = ctx.getSource().getEntity();
        // Sources without an entity (console, command blocks) get a fake player
        if (entity == null && world instanceof ServerLevel serverLevel)
            entity = FakePlayerFactory.getMinecraft(serverLevel);

        // The coordinates are copied out of the source position at call time. Later changes to the
        // source do not affect the returned record.
        return new CommandContextData(world, x, y, z, entity);
    }

    /**
     * Immutable carrier for one command run. It is built fresh by getCommandContextData for each
     * execution and never stored between commands.
     */
    private record CommandContextData(Level world, double x, double y, double z, Entity entity) {
    }

    /**
     * Wraps getLoadedBlockPos for the battlePos argument only. It logs the stack trace to the
     * server output and then rethrows the same exception, so the sender still sees the normal
     * Brigadier error and the setBattle handler stops before changing boss data.
     */
    private static BlockPos getBattlePosition(CommandContext<CommandSourceStack> arguments) throws CommandSyntaxException {
        try {
            return BlockPosArgument.getLoadedBlockPos(arguments, "battlePos");
        } catch (CommandSyntaxException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Sent only by setBattle and currentCooldown, before their unknown-id checks. It uses the low
     * bass note and dark red text to set it apart from the normal replies. It goes to whatever
     * entity getCommandContextData chose, including the fake player used for console sources.
     */
    private static void sendDeprecationWarning(Entity entity) {
        ThebrokencontentMod.sendMessage(entity, SoundEvents.NOTE_BLOCK_BASS.value(), Component.literal("§f<The Broken Content>§4 [DEPRECATED] BossManager is deprecated and will break more and more over time. Please use the podium system instead."));
    }
}
