package net.minecraft.client.util;

/** Stand-in for the host's ITooltipFlag: whether advanced tooltips are on. */
public interface ITooltipFlag {
    boolean isAdvanced();

    enum TooltipFlags implements ITooltipFlag {
        NORMAL, ADVANCED;

        @Override
        public boolean isAdvanced() {
            return this == ADVANCED;
        }
    }
}
