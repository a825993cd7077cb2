package callbacks;

import widgets.CheckedChangeListener;

/**
 * The RelativeRadioGroup listener of the video-to-video screen, under the name its picker
 * callback implements.
 */
public interface ConversionCallback extends CheckedChangeListener {
}
