/*
 * A plain item with no behaviour; every property comes from the caller's Properties.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

public class DeployableCircuit extends Item {
	public DeployableCircuit(Properties properties) {
		super(properties);
	}
}
