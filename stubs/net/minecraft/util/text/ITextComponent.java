package net.minecraft.util.text;

/** Stand-in for the host's ITextComponent: chat text with a style. */
public interface ITextComponent {
    Style func_150256_b();

    String getUnformattedText();
}
