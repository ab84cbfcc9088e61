// Stand-in for Minecraft's LivingEntity: only what thebrokencontent calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private int arrowCount, lastHurtByMobTimestamp;
    public int hurtTime, deathTime, invulnerableTime, swingTime;
    public boolean swinging;
    public float yHeadRot, yBodyRot;
    protected boolean dead;
    @Nullable private LivingEntity lastHurtByMob;
    private ItemStack useItem = ItemStack.EMPTY;
    @Nullable private InteractionHand usedItemHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
            .add(Attributes.ARMOR).add(Attributes.STEP_HEIGHT);
    }

    /**
     * Nothing is registered here, so health is a plain field that is never synced to clients,
     * unlike Minecraft, which keeps it in synched data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }

    public EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }

    public void setYHeadRot(float rot) { yHeadRot = rot; }

    public void setYBodyRot(float rot) { yBodyRot = rot; }

    // attributes and health

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }

    public int getArrowCount() { return arrowCount; }

    public void setArrowCount(int count) { arrowCount = count; }

    // ticking

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        tickEffects();
        if (isDeadOrDying()) tickDeath();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide && !isRemoved()) {
            level().broadcastEntityEvent(this, (byte) 60);
            remove(RemovalReason.KILLED);
        }
    }

    // the server-side AI runs while alive; then gravity, motion and friction
    public void aiStep() {
        if (!level().isClientSide && !isDeadOrDying()) serverAiStep();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 d = getDeltaMovement();
        // Ground friction is a fixed 0.546 on every block in this stub, unlike Minecraft, which
        // multiplies the friction of the block underfoot by 0.91.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(d.x * friction, d.y * 0.98, d.z * friction);
    }

    protected void serverAiStep() {
    }

    @Override
    protected double getDefaultGravity() { return 0.08; }

    /**
     * Jump power is a fixed 0.42 here, unlike Minecraft, which reads the jump-strength attribute
     * and the block's jump factor.
     */
    protected float getJumpPower() { return 0.42F + getJumpBoostPower(); }

    public float getJumpBoostPower() {
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        return jump == null ? 0.0F : 0.1F * (jump.getAmplifier() + 1);
    }

    protected void jumpFromGround() {
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x, getJumpPower(), d.z);
        hasImpulse = true;
    }

    // effects

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // A weaker but longer effect is dropped here, unlike Minecraft, which keeps it hidden and
        // resumes it when the stronger one ends.
        if (old != null && (effect.getAmplifier() < old.getAmplifier() || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration()))
            return false;
        activeEffects.put(effect.getEffect(), effect);
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        boolean removed = activeEffects.remove(effect) != null;
        setInvisible(hasEffect(MobEffects.INVISIBILITY));
        return removed;
    }

    private void tickEffects() {
        if (level().isClientSide) return;
        for (MobEffectInstance e : List.copyOf(activeEffects.values()))
            if (!e.tick(this)) removeEffect(e.getEffect());
    }

    // damage and death

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        // The cooldown is applied to every source here, unlike Minecraft, where sources tagged to
        // bypass cooldown skip it.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        // Armor takes off a flat min(armor, 20)/25 share here, unlike Minecraft, whose armor
        // formula also uses the hit's damage and the armor-toughness attribute; at 10 armor a hit
        // of 5 becomes 3.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR))
            amount *= 1.0F - (float) Math.min(20.0, getAttributeValue(Attributes.ARMOR)) / 25.0F;
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE))
            amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            lastHurtByMob = living;
            lastHurtByMobTimestamp = tickCount;
            knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ());
        }
        setHealth(health - amount);
        if (isDeadOrDying()) {
            makeSound(getDeathSound());
            die(source);
        } else {
            makeSound(getHurtSound(source));
        }
        return true;
    }

    public void makeSound(@Nullable SoundEvent sound) {
        if (sound != null) playSound(sound, getSoundVolume(), getVoicePitch());
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer != null) killer.awardKillScore(this, 0, source);
        // Only the empty dropEquipment runs here, unlike Minecraft, which also drops the
        // loot-table loot and experience on death.
        if (!level().isClientSide) dropEquipment();
        level().broadcastEntityEvent(this, (byte) 3);
        setPose(Pose.DYING);
    }

    protected void dropEquipment() {
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    @Override
    protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0F); }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // The safe distance is a fixed 3 blocks here, unlike Minecraft, which reads the
        // safe-fall-distance and fall-damage-multiplier attributes and adds jump boost.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hasImpulse = true;
        Vec3 d = getDeltaMovement(), push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(d.x / 2 - push.x, onGround() ? Math.min(0.4, d.y / 2 + strength) : d.y, d.z / 2 - push.z);
    }

    @Nullable
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    @Nullable
    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    @Nullable
    protected SoundEvent getDeathSound() { return null; }

    protected float getSoundVolume() { return 1.0F; }

    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }

    public boolean hasLineOfSight(Entity other) {
        // No distance limit is applied here, unlike Minecraft, which returns false beyond 128
        // blocks.
        if (other.level() != level()) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
            .getType() == HitResult.Type.MISS;
    }

    public void swing(InteractionHand hand) {
        swingTime = 0;
        swinging = true;
    }

    // equipment and item use

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slotFor(hand)); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slotFor(hand), stack); }

    private static EquipmentSlot slotFor(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    // a wearable (Equipable) item goes to its slot, anything else to the main hand
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Equipable equipable = Equipable.get(stack);
        return equipable != null ? equipable.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usedItemHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public InteractionHand getUsedItemHand() { return usedItemHand == null ? InteractionHand.MAIN_HAND : usedItemHand; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        usedItemHand = null;
    }

    /**
     * This is true as soon as a shield is in use, unlike Minecraft, which waits 5 ticks of use
     * before blocking.
     */
    public boolean isBlocking() { return isUsingItem() && useItem.getItem() instanceof ShieldItem; }

    // saving

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only these three values are saved here, unlike Minecraft, which also saves active
        // effects, attributes, hurt time and absorption.
        tag.putFloat("Health", health);
        tag.putInt("DeathTime", deathTime);
        tag.putInt("ArrowCount", arrowCount);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        deathTime = tag.getInt("DeathTime");
        arrowCount = tag.getInt("ArrowCount");
    }
}
