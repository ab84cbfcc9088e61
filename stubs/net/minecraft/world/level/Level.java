// Stand-in for Minecraft's Level: entities, block states (air where none set), block entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources(registryAccess());
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        // Always empty here; in Minecraft a level gives the registries of its world.
        return RegistryAccess.EMPTY;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public boolean isDay() {
        // Day comes only from dayTime within a 24000-tick cycle, e.g. 37000 gives 13000, night,
        // and 47500 gives 23500, day; weather and dimension play no part, unlike Minecraft, which
        // reads the sky darkening.
        long time = dayTime % 24000L;
        return time < 13000L || time >= 23000L;
    }

    public boolean isNight() {
        return !isDay();
    }

    public int getMinBuildHeight() {
        // Fixed for every dimension here, while Minecraft takes both heights from the dimension
        // type.
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isLoaded(BlockPos pos) {
        // Any X and Z counts as loaded; Minecraft also needs the chunk there to be loaded.
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight();
    }

    public boolean isInWorldBounds(BlockPos pos) {
        // Tests the world border here; Minecraft's check ignores the border and uses a fixed
        // horizontal limit.
        return isLoaded(pos) && worldBorder.isWithinBounds(pos.getX(), pos.getZ());
    }

    // The block at a position nobody has set: air here, the flat layers on a server level.
    protected BlockState generatedState(int y) {
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the height range this gives plain air, where Minecraft gives void air.
        if (!isLoaded(pos))
            return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos);
        return state != null ? state : generatedState(pos.getY());
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored: no neighbour updates, block callbacks, lighting or client sync, and
        // true comes back even for an unchanged state, which Minecraft's setBlock reports as
        // false.
        if (!isLoaded(pos))
            return false;
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && old.getBlock() == state.getBlock()) {
            blockEntity.setBlockState(state);
            return true;
        }
        if (blockEntity != null) {
            blockEntity.setRemoved();
            blockEntities.remove(pos);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null)
                setBlockEntity(created);
        }
        return true;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // The stand-in's chunk storage: each block set here (id, properties) with its block entity's saved data.
    public CompoundTag saveBlocks() {
        CompoundTag all = new CompoundTag();
        blocks.forEach((pos, state) -> {
            CompoundTag block = new CompoundTag(), properties = new CompoundTag();
            block.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            state.getValues().forEach((property, value) -> properties.putString(property.getName(), value.toString()));
            block.put("properties", properties);
            if (blockEntities.get(pos) != null)
                block.put("block_entity", blockEntities.get(pos).saveWithoutMetadata(registryAccess()));
            all.put(String.valueOf(pos.asLong()), block);
        });
        return all;
    }

    public void loadBlocks(CompoundTag all) {
        for (String key : all.getAllKeys()) {
            CompoundTag block = all.getCompound(key);
            BlockPos pos = BlockPos.of(Long.parseLong(key));
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(block.getString("id"))).defaultBlockState();
            for (Property<?> property : state.getValues().keySet())
                state = withValue(state, property, block.getCompound("properties").getString(property.getName()));
            setBlock(pos, state, 2);
            if (blockEntities.get(pos) != null && block.contains("block_entity"))
                blockEntities.get(pos).loadWithComponents(block.getCompound("block_entity"), registryAccess());
        }
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        for (T value : property.getPossibleValues())
            if (value.toString().equals(name))
                return state.setValue(property, value);
        return state;
    }

    // Every heightmap type: the first air above the top non-air block of the column.
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--)
            if (!getBlockState(new BlockPos(x, y, z)).isAir())
                return y + 1;
        return getMinBuildHeight();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public BlockPos getSharedSpawnPos() {
        // Computed from the column at the origin, with angle 0 below; Minecraft keeps both in the
        // level data.
        return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
    }

    public float getSharedSpawnAngle() {
        return 0.0F;
    }

    // Sky light only: 15 under open sky by day, 0 otherwise.
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return isDay() && pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()) ? 15 : 0;
    }

    // Walks the blocks the segment crosses and stops at the first one that is not air (fluids only when asked for).
    public BlockHitResult clip(ClipContext context) {
        // Every non-air block counts as a full cube and the context's block mode is ignored; any
        // fluid mode but NONE stops at flowing fluid too, and with NONE a block holding fluid is
        // passed through, unlike Minecraft, which tests shapes.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double stepX = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx);
        double stepY = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy);
        double stepZ = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) * stepX;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) * stepY;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) * stepZ;
        Direction face = nearest(-dx, -dy, -dz);
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            boolean fluid = !state.getFluidState().isEmpty();
            if (fluid ? context.fluid() != ClipContext.Fluid.NONE : !state.isAir())
                return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, pos, false);
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += stepX;
                x += sx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty;
                ty += stepY;
                y += sy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz;
                tz += stepZ;
                z += sz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, nearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction nearest(double x, double y, double z) {
        if (Math.abs(x) >= Math.abs(y) && Math.abs(x) >= Math.abs(z))
            return x > 0 ? Direction.EAST : Direction.WEST;
        if (Math.abs(y) >= Math.abs(z))
            return y > 0 ? Direction.UP : Direction.DOWN;
        return z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled())
            return false;
        entities.add(entity);
        return true;
    }

    // Called by Entity.remove: takes the entity out of this level.
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities)
            if (entity.getId() == id)
                return entity;
        return null;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        // Spectators are included here; Minecraft's two-argument form leaves them out.
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && predicate.test(e)).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Also includes spectators, which Minecraft's form without a predicate leaves out.
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> e.getBoundingBox().intersects(box) && predicate.test(e)).toList();
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            double d = player.distanceToSqr(entity.getX(), entity.getY(), entity.getZ());
            if (!player.isSpectator() && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, x, y, z, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSeededSound(player, x, y, z, sound, source, volume, pitch, random.nextLong());
    }

    // Sound output is the client's: nothing here; a server level sends it to its players.
    public void playSeededSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
    }

    // Client-side visuals: inert here.
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    /**
     * Does nothing, so no listener such as a sculk sensor is told; in Minecraft a server level
     * passes the event to listeners in range.
     */
    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, Vec3 pos) {
    }
}
