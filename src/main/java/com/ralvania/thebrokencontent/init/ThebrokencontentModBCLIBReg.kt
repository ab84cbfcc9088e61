/*
 * Provides one shared BrokenReg singleton, constructed with the "thebrokencontent" string.
 */
package com.ralvania.thebrokencontent.init

import net.thebrokenscript.brokencore.api.registry.BrokenReg

object ThebrokencontentModBCLIBReg : BrokenReg("thebrokencontent")
