// Stand-in for Minecraft's Player: profile, inventory, abilities, cooldowns; ticks with PlayerTickEvent around it.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (isAlive() && !isSpectator())
            for (Entity touched : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0)))
                if (!touched.isRemoved()) touched.playerTouch(this);
        inventory.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    // A melee hit with the main hand item; the item hears of it when the hit lands, then wears (postHurtEnemy).
    public void attack(Entity target) {
        ItemStack weapon = getMainHandItem();
        // Flat attack damage only, with none of Minecraft's attack-strength scaling, critical
        // hits, sweeping or knockback.
        if (target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE)) && target instanceof LivingEntity living
                && weapon.hurtEnemy(living, this) && !level().isClientSide)
            weapon.postHurtEnemy(living, this);
    }

    // Thrown from eye height; real players also give it a pickup delay and a push.
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty())
            return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    // Creative and spectator players take only the damage that ignores invulnerability.
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Minecraft also spares players fall, fire, drowning and freeze damage when the matching
        // game rule is off, which is not checked here.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isCreative() {
        // Minecraft reads this from the game mode rather than the instabuild ability.
        return abilities.instabuild;
    }

    public boolean isSpectator() {
        // Always false here; Minecraft answers from the game mode.
        return false;
    }

    public int getPermissionLevel() {
        return 0;
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND)
            return inventory.getSelected();
        if (slot == EquipmentSlot.OFFHAND)
            return inventory.offhand.get(0);
        return slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR ? inventory.armor.get(slot.getIndex()) : ItemStack.EMPTY;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND)
            inventory.items.set(inventory.selected, stack);
        else if (slot == EquipmentSlot.OFFHAND)
            inventory.offhand.set(0, stack);
        else if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR)
            inventory.armor.set(slot.getIndex(), stack);
    }
}
