// Stand-in for Minecraft's Entity: only what thebrokencontent calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity implements SyncedDataHolder, CommandSource, IAttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private EntityDimensions dimensions;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private boolean onGround, invisible, shiftKeyDown, customNameVisible;
    public boolean noPhysics, hasImpulse, hurtMarked;
    public int tickCount;
    public float fallDistance;
    private float moveDist, nextStep = 1.0F;
    private int remainingFireTicks;
    @Nullable private Component customName;
    @Nullable private RemovalReason removalReason;
    @Nullable private Entity vehicle;
    @Nullable private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public String getScoreboardName() { return uuid.toString(); }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public RandomSource getRandom() { return random; }

    // position and size

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public int getBlockX() { return (int) Math.floor(position.x); }

    public int getBlockZ() { return (int) Math.floor(position.z); }

    public double getRandomX(double scale) { return getX() + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale; }

    public double getRandomY() { return getY() + getBbHeight() * random.nextDouble(); }

    public double getRandomZ(double scale) { return getZ() + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale; }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }

    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
        fallDistance = 0;
    }

    public AABB getBoundingBox() { return bb; }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public void refreshDimensions() {
        dimensions = getDimensions(pose);
        setPos(position);
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public double getEyeY() { return getY() + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    /**
     * The partial tick is ignored, so this gives the current eye position, where Minecraft
     * interpolates between the previous and current positions.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // rotation and motion

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(getXRot()), yaw = Math.toRadians(-getYRot());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    protected double getDefaultGravity() { return 0.0; }

    protected void applyGravity() {
        double g = getDefaultGravity();
        if (g != 0) setDeltaMovement(deltaMovement.add(0, -g, 0));
    }

    // moves by v; a non-air block under the path stops a fall (no horizontal collisions)
    public void move(MoverType type, Vec3 v) {
        double x = getX() + v.x, y = getY() + v.y, z = getZ() + v.z;
        boolean wasOnGround = onGround;
        onGround = false;
        if (!noPhysics && v.y <= 0) {
            // The MoverType is ignored and any non-air block counts as a full block: moving from y
            // 5.0 by -1.5 checks rows 4 then 3 at the end column, and a non-air block in row 4
            // stops the entity at y 5.0, where Minecraft collides with block shapes.
            for (int by = (int) Math.floor(getY() - 1.0E-4); by >= (int) Math.floor(y - 1.0E-4); by--) {
                if (!level.getBlockState(BlockPos.containing(x, by, z)).isAir()) {
                    y = by + 1;
                    onGround = true;
                    break;
                }
            }
        }
        if (!onGround && v.y < 0) fallDistance -= (float) v.y;
        setPos(x, y, z);
        if (onGround) {
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
            if (!wasOnGround && fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
            moveDist += (float) Math.sqrt(v.x * v.x + v.z * v.z);
            if (moveDist > nextStep) {
                nextStep = moveDist + 1.0F;
                BlockPos below = BlockPos.containing(x, y - 0.2, z);
                playStepSound(below, level.getBlockState(below));
            }
        }
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    public void resetFallDistance() { fallDistance = 0; }

    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    /**
     * Any fluid at the block position counts here, lava included, where Minecraft checks for water
     * only.
     */
    public boolean isInWater() { return !level.getBlockState(blockPosition()).getFluidState().isEmpty(); }

    public boolean isPushable() { return false; }

    public boolean canBeCollidedWith() { return false; }

    public void push(Entity entity) {
    }

    // ticking

    public void tick() { baseTick(); }

    public void baseTick() {
        // Water does not put the fire out here, and a fire-immune type loses one fire tick per
        // tick rather than Minecraft's four.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) setPos(vehicle.getX(), vehicle.getY() + vehicle.getBbHeight(), vehicle.getZ());
    }

    @Nullable
    public Entity getVehicle() { return vehicle; }

    public void checkDespawn() {
    }

    // fire, visibility, names

    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public void clearFire() { setRemainingFireTicks(0); }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) {
        // The pose changes at once here; Minecraft only sets the flag and updates a player's pose
        // later in its tick.
        shiftKeyDown = down;
        setPose(down ? Pose.CROUCHING : Pose.STANDING);
    }

    public boolean isCrouching() { return pose == Pose.CROUCHING; }

    public boolean isSpectator() { return false; }

    // teams are not simulated
    public boolean isAlliedTo(Entity other) { return false; }

    public Component getName() { return customName != null ? customName : getTypeName(); }

    protected Component getTypeName() { return type.getDescription(); }

    /**
     * Gives the plain name here, without the team formatting and hover text Minecraft adds.
     */
    public Component getDisplayName() { return getName(); }

    @Nullable
    public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(@Nullable Component name) { customName = name; }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    @Override
    public void sendSystemMessage(Component message) {
    }

    // damage, sounds, interaction

    public boolean hurt(DamageSource source, float amount) { return false; }

    /**
     * No invulnerable flag and no fall-damage-immune type tag are checked here, as Minecraft also
     * does.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || source.is(DamageTypeTags.IS_FIRE) && type.fireImmune(); }

    public void awardKillScore(Entity killed, int score, DamageSource source) {
    }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public InteractionResult interactAt(Player player, Vec3 hitPos, InteractionHand hand) { return InteractionResult.PASS; }

    // a living player's box (grown by 1, 0.5, 1) overlaps this entity
    public void playerTouch(Player player) {
    }

    public void handleEntityEvent(byte id) {
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        // No default pickup delay is set and NeoForge's drop capture is not used; the item goes
        // straight into the level.
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    // removal

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    @Nullable
    public RemovalReason getRemovalReason() { return removalReason; }

    public void kill() { remove(RemovalReason.KILLED); }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    // takes the entity out of its level; an entity that was in it is told and EntityLeaveLevelEvent is posted
    public final void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        boolean inLevel = level.getEntity(id) == this;
        level.removeEntity(this);
        if (inLevel) {
            onRemovedFromLevel();
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
        }
    }

    public void onRemovedFromLevel() {
    }

    // persistent data, attachments, saving

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> type.createDefault()); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    public boolean save(CompoundTag tag) {
        ResourceLocation id = EntityType.getKey(type);
        // Any removed entity gives false here; Minecraft still saves one unloaded to its chunk.
        if (isRemoved() || id == null) return false;
        tag.putString("id", id.toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The keys differ from Minecraft's format: position, motion and rotation are saved as
        // separate numbers rather than the Pos, Motion and Rotation lists, and the custom name as
        // plain text rather than JSON.
        tag.putDouble("PosX", getX());
        tag.putDouble("PosY", getY());
        tag.putDouble("PosZ", getZ());
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", getYRot());
        tag.putFloat("Pitch", getXRot());
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("Invisible", invisible);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag saved = new CompoundTag();
        attachments.forEach((type, value) -> writeAttachment(saved, type, value));
        if (!saved.getAllKeys().isEmpty()) tag.put("neoforge:attachments", saved);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        onGround = tag.getBoolean("OnGround");
        if (tag.contains("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invisible = tag.getBoolean("Invisible");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        CompoundTag saved = tag.getCompound("neoforge:attachments");
        for (String key : saved.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (type != null && type.serializer() != null) readAttachment(type, saved.get(key));
        }
        readAdditionalSaveData(tag);
    }

    // attachments with a serializer are saved under their registry id
    @SuppressWarnings("unchecked")
    private <T> void writeAttachment(CompoundTag out, AttachmentType<T> type, Object value) {
        ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        Tag written = type.serializer() == null || id == null ? null : type.serializer().write((T) value, registryAccess());
        if (written != null) out.put(id.toString(), written);
    }

    @SuppressWarnings("unchecked")
    private <T, S extends Tag> void readAttachment(AttachmentType<T> type, Tag tag) {
        attachments.put(type, ((IAttachmentSerializer<S, T>) type.serializer()).read(this, (S) tag, registryAccess()));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        /**
         * Only this flag is kept; Minecraft's reasons also say whether the entity is saved, which
         * is true for UNLOADED_TO_CHUNK.
         */
        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() { return destroy; }
    }
}
