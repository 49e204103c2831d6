package net.minecraftforge.fml.common;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Stand-in for FML's FMLLog: the loader's logger. */
public class FMLLog {
    public static final Logger log = LogManager.getLogger("FML");

    public static void log(Level level, String format, Object... data) {
        log.log(level, format, data);
    }
}
