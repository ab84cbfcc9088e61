/*
 * Hooks this mod into the TBS library. registerTBSContent marks TBS as loaded and registers four
 * events and two chat responses through one registrate. It then attaches that registrate to the
 * mod bus and fills static hooks on InkFluid, VantaFluid and DeployableCircuit, whose lambdas look
 * up TBS particle and entity entries each time they run.
 */
package com.ralvania.thebrokencontent.tbs;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.fluid.InkFluid;
import com.ralvania.thebrokencontent.fluid.VantaFluid;
import com.ralvania.thebrokencontent.item.DeployableCircuit;
import com.ralvania.thebrokencontent.tbs.cr.FreckyResponse;
import com.ralvania.thebrokencontent.tbs.cr.OscarResponse;
import com.ralvania.thebrokencontent.tbs.event.DevEvent;
import com.ralvania.thebrokencontent.tbs.event.FoxyEvent;
import com.ralvania.thebrokencontent.tbs.event.ImpactEvent;
import com.ralvania.thebrokencontent.tbs.event.KnightEvent;

import dev.wendigodrip.thebrokenscript.api.registry.ExtendedRegistrate;
import dev.wendigodrip.thebrokenscript.entity.circuit.CircuitEntity;
import dev.wendigodrip.thebrokenscript.registry.TBSEntities;
import dev.wendigodrip.thebrokenscript.registry.TBSParticleTypes;

import net.neoforged.bus.api.IEventBus;

public class TBSIntegration {
    /**
     * Static and keyed to the mod id, so every entry declared below shares one registrate.
     */
    public static final ExtendedRegistrate<?> REGISTRAR = ExtendedRegistrate.Companion.create("thebrokencontent");

    public static void registerTBSContent(IEventBus modEventBus) {
        ThebrokencontentMod.LOGGER.info("[TBC] TBS found adding TBS shtuff...");
        ThebrokencontentMod.TBS_LOADED = true;
        REGISTRAR.event("dev_event", DevEvent::new).register();
        REGISTRAR.event("knight_event", KnightEvent::new).register();
        REGISTRAR.event("impact_event", ImpactEvent::new).register();
        REGISTRAR.event("foxy_event", FoxyEvent::new).register();
        REGISTRAR.chatResponse("frecky", FreckyResponse::new).register();
        REGISTRAR.chatResponse("oscar", OscarResponse::new).register();
        // Comes after all event and chat response declarations, so the bus gets the full set.
        REGISTRAR.registerEventListeners(modEventBus);
        InkFluid.DRIP_PARTICLE = () -> TBSParticleTypes.NULL_PARTICLE.get();
        VantaFluid.DRIP_PARTICLE = () -> TBSParticleTypes.EYES.get();
        // Centres the new circuit on the block's x and z at its bottom y, so pos (3, 64, -2) gives
        // (3.5, 64, -1.5). It is not added to the level here, and a null from create is returned
        // as is.
        DeployableCircuit.CIRCUIT_SPAWNER = (level, pos) -> {
            CircuitEntity ent = TBSEntities.getCIRCUIT().get().create(level);
            if(ent != null) ent.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            return ent;
        };
        ThebrokencontentMod.LOGGER.info("[TBC] TBS stuff added");

    }
}
