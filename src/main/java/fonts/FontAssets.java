package fonts;

import com.telsara.daltano.R;

/**
 * The fonts bundled as raw resources, and the file names they are copied to for ffmpeg's drawtext.
 */
public interface FontAssets {
    String[] fileNames = {"product_regular.ttf"};
    int[] resourceIds = {R.raw.product_regular};
}
