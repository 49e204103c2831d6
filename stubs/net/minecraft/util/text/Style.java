package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;

/** Stand-in for the host's Style: what a click on the text does. */
public class Style {
    private ClickEvent clickEvent;

    public Style func_150241_a(ClickEvent event) {
        this.clickEvent = event;
        return this;
    }

    /**
     * No parent-style fallback, unlike the real class.
     */
    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
