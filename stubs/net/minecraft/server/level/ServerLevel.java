// Stand-in for Minecraft's ServerLevel: a flat world on the server that ticks, tells its players what happens and keeps saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final List<BlockState> flatLayers;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private static final double TRACKING_RANGE = 80.0;
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    // flatLayers: the blocks of the ground from the bottom of the world up, as on a superflat world.
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder, List<BlockState> flatLayers) {
        super(dimension, false);
        this.server = server;
        this.flatLayers = flatLayers;
        this.dataStorage = new DimensionDataStorage(dataFolder, registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    @Override
    protected BlockState generatedState(int y) {
        int layer = y - getMinBuildHeight();
        return layer < flatLayers.size() ? flatLayers.get(layer) : Blocks.AIR.defaultBlockState();
    }

    /**
     * This is always Normal, with no inhabited time and a moon brightness of 1; Minecraft's reads
     * the world's difficulty, the chunk's inhabited time and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(Difficulty.NORMAL, getDayTime(), 0L, 1.0F);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, this));
        gameTime++;
        // Day time advances on every tick here; Minecraft's stops it while the doDaylightCycle
        // game rule is off.
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && entity.level() == this) {
                entity.tickCount++;
                entity.tick();
            }
        }
        for (Entity entity : List.copyOf(entities))
            updateTracking(entity);
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values()))
            if (!blockEntity.isRemoved())
                tickBlockEntity(blockEntity);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, this));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = state.getTicker(this, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null)
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    @Override
    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities)
            if (entity.getUUID().equals(uuid))
                return entity;
        return null;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        return entities.stream().map(test::tryCast).filter(e -> e != null && predicate.test(e)).toList();
    }

    // An entity is seen by the players within its tracking range (boss bars, tracking): from when it or they arrive,
    // then as they move, each tick.
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity))
            return false;
        updateTracking(entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        if (addFreshEntity(player))
            for (Entity entity : List.copyOf(entities))
                updateTracking(entity);
    }

    // Horizontal distance within EntityType's default tracking range (5 chunks), as the server's chunk map tracks it.
    private void updateTracking(Entity entity) {
        Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity, e -> new HashSet<>());
        for (ServerPlayer player : players()) {
            double dx = player.getX() - entity.getX(), dz = player.getZ() - entity.getZ();
            boolean inRange = player != entity && dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
            if (inRange && seen.add(player))
                entity.startSeenByPlayer(player);
            else if (!inRange && seen.remove(player))
                entity.stopSeenByPlayer(player);
        }
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        Set<ServerPlayer> seen = seenBy.remove(entity);
        if (seen != null)
            for (ServerPlayer player : seen)
                entity.stopSeenByPlayer(player);
        if (entity instanceof ServerPlayer removed)
            seenBy.forEach((other, players) -> {
                if (players.remove(removed))
                    other.stopSeenByPlayer(removed);
            });
    }

    // Sent to every player within 16 blocks (16 x volume when louder), except the one who made it (their client plays it).
    @Override
    public void playSeededSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer player : players())
            if (player != except && player.distanceToSqr(x, y, z) < range * range)
                player.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed));
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        int sent = 0;
        for (ServerPlayer player : players())
            if (sendParticles(player, type, false, x, y, z, count, xDist, yDist, zDist, speed))
                sent++;
        return sent;
    }

    // Recorded as a packet for the player when within 32 blocks (512 with longDistance).
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        double range = longDistance ? 512.0 : 32.0;
        if (player.level() != this || player.distanceToSqr(x, y, z) >= range * range)
            return false;
        player.connection.send(new ClientboundLevelParticlesPacket(type, longDistance, x, y, z, (float) xDist, (float) yDist, (float) zDist, (float) speed, count));
        return true;
    }
}
