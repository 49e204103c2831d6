/*
 * Mod entry point that wires the personal-world feature into the Forge lifecycle. Pre-init
 * captures the logger, loads configuration and registers the dimension type, in that order,
 * because registration both logs and reads the configured type id. Init subscribes the event and
 * world handlers; server start resets handler state, prepares worlds and registers the three
 * commands. Server stopping saves state, and once stopped everything is reset and unloaded so a
 * later server start in the same process begins clean.
 */
package com.valrilio.personalworlds;

import com.valrilio.personalworlds.command.CommandPersonalSpawnpoint;
import com.valrilio.personalworlds.command.CommandPersonalWorld;
import com.valrilio.personalworlds.command.CommandPersonalWorldAdmin;
import com.valrilio.personalworlds.config.ModConfig;
import com.valrilio.personalworlds.event.EventHandler;
import com.valrilio.personalworlds.world.PersonalWorldProvider;
import com.valrilio.personalworlds.world.PersonalWorldSavedData;
import com.valrilio.personalworlds.world.WorldManager;

import net.minecraft.world.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;

import org.apache.logging.log4j.Logger;

@Mod(modid = PersonalWorldsMod.MODID, name = PersonalWorldsMod.NAME, version = PersonalWorldsMod.VERSION, acceptableRemoteVersions = "*")
public class PersonalWorldsMod {

    public static final String MODID = "personalworlds";
    public static final String NAME = "Personal Worlds";
    public static final String VERSION = "1.0.0";

    @Mod.Instance(MODID)
    public static PersonalWorldsMod instance;

    @SidedProxy(clientSide = "com.valrilio.personalworlds.client.ClientProxy",
               serverSide = "com.valrilio.personalworlds.CommonProxy")
    public static CommonProxy proxy;

    public static Logger logger;
    /**
     * Starts at 42 but is overwritten with ModConfig.dimensionTypeId inside registerDimensionType,
     * so the default holds only until pre-init runs.
     */
    public static int PERSONAL_DIMENSION_TYPE_ID = 42;
    public static DimensionType PERSONAL_DIMENSION_TYPE;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Assigned first because registerDimensionType and every later log call use it.
        logger = event.getModLog();
        ModConfig.init(event.getSuggestedConfigurationFile());
        registerDimensionType();
        proxy.preInit(event);
        logger.info("PersonalWorlds mod preInit completed");
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new EventHandler());
        MinecraftForge.EVENT_BUS.register(new WorldManager());
        proxy.init(event);
        logger.info("PersonalWorlds mod init completed");
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        proxy.postInit(event);
        logger.info("PersonalWorlds mod postInit completed");
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Reset before world initialization so state left from an earlier server session in the
        // same process does not carry into this one.
        EventHandler.resetState();
        WorldManager.initializeWorlds();
        event.registerServerCommand(new CommandPersonalWorld());
        event.registerServerCommand(new CommandPersonalSpawnpoint());
        event.registerServerCommand(new CommandPersonalWorldAdmin());
        logger.info("PersonalWorlds commands registered");
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        // Saving happens here, before serverStopped resets the same state.
        EventHandler.saveState();
    }

    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        EventHandler.resetState();
        // Clears world and saved-data state so the next serverStarting rebuilds it from scratch.
        WorldManager.unloadAllWorlds();
        PersonalWorldSavedData.reset();
    }

    public static void registerDimensionType() {
        PERSONAL_DIMENSION_TYPE_ID = ModConfig.dimensionTypeId;
        // Registers under the name "Personal World" with suffix "_personal" and
        // PersonalWorldProvider as provider; the final false is the keep-loaded flag.
        PERSONAL_DIMENSION_TYPE = DimensionType.register(
            "Personal World",
            "_personal",
            PERSONAL_DIMENSION_TYPE_ID,
            PersonalWorldProvider.class,
            false
        );
        logger.info("Registered dimension type with ID: {}", PERSONAL_DIMENSION_TYPE_ID);
    }
}
