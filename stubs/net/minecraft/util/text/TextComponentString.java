package net.minecraft.util.text;

/** Stand-in for the host's TextComponentString. */
public class TextComponentString implements ITextComponent {
    private final String text;
    private final Style style = new Style();

    public TextComponentString(String text) {
        this.text = text;
    }

    @Override
    public Style func_150256_b() {
        return style;
    }

    @Override
    public String getUnformattedText() {
        return text;
    }

    @Override
    public String toString() {
        // Minecraft's toString also shows siblings and style; this returns only the text.
        return text;
    }
}
