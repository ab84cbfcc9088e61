// Stand-in for Minecraft's Attribute: a named numeric property with a default value.
package net.minecraft.world.entity.ai.attributes;

/**
 * The range limits live here directly; in Minecraft they belong to the RangedAttribute subclass.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue, minValue, maxValue;

    protected Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() { return defaultValue; }

    public String getDescriptionId() { return descriptionId; }

    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }
}
