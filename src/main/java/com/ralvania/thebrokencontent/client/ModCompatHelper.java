/*
 * Checks once, when the class first loads, whether a mod with id lootr is present, logs the result
 * at debug level and hands back that cached answer.
 */
package com.ralvania.thebrokencontent.client;

import com.ralvania.thebrokencontent.ThebrokencontentMod;

import net.neoforged.fml.ModList;

public class ModCompatHelper {
    private static final boolean LOOTR_INSTALLED = ModList.get().isLoaded("lootr");

    static {
        ThebrokencontentMod.LOGGER.debug("Lootr installed is {}", LOOTR_INSTALLED);
    }

    public static boolean isLootrInstalled() {
        return LOOTR_INSTALLED;
    }
}
