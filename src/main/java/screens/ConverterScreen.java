package screens;

/**
 * Marks a screen that turns a picked file into a new one with an FFmpeg command; it declares no
 * methods of its own.
 */
public interface ConverterScreen {
}
