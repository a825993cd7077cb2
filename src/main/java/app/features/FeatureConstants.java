/*
 * Parallel lookup tables for the feature list, indexed by group 0..3 and, in the two-dimensional
 * tables, by position within the group. Every two-dimensional table has rows of length 9, 2, 3 and
 * 1, which FeatureAdapter.getChildCount must match. groupTitles and groupIcons hold one entry per
 * group. All entries except those in featureIds are Android resource ids: strings for titles and
 * subtitles, images for icons, and colours for cards and text.
 */
package app.features;

/**
 * Constants for feature categories
 */
public interface FeatureConstants {
    /**
     * One string id per group header, resolved with getString when the header is bound.
     */
    int[] groupTitles = {
            2131952013,
            2131951659,
            2131951777,
            2131951766,
    };
    /**
     * One image resource per group header, set on the header icon.
     */
    int[] groupIcons = {
            2131230946,
            2131230943,
            2131230945,
            2131230944,
    };
    /**
     * Numbers the [group][child] slots consecutively from 0 to 14 in reading order, matching the
     * case labels of ActivityRouter.createIntent. For example, featureIds[3][0] is 14, the last
     * case.
     */
    int[][] featureIds = {
            new int[]{
                    0,
                    1,
                    2,
                    3,
                    4,
                    5,
                    6,
                    7,
                    8},
            new int[]{
                    9,
                    10},
            new int[]{
                    11,
                    12,
                    13},
            new int[]{
                    14}
    };
    /**
     * String id for each child row's title, at the same [group][child] as its subtitle, icon and
     * colours.
     */
    int[][] featureTitles = {
            new int[]{
                    2131952016,
                    2131952022,
                    2131951988,
                    2131952009,
                    2131952011,
                    2131951948,
                    2131952004,
                    2131952024,
                    2131951976
            },
            new int[]{
                    2131951662,
                    2131951658
            },
            new int[]{
                    2131951775,
                    2131951773,
                    2131951780},
            new int[]{
                    2131952018
            }};
    /**
     * Image resource for each child row's icon, set with setImageResource.
     */
    int[][] featureIcons = {
            new int[]{2131230956,
                    2131230958,
                    2131230951,
                    2131230953,
                    2131230954,
                    2131230950,
                    2131230952,
                    2131230959,
                    2131230955
            },
            new int[]{
                    2131230942,
                    2131230941
            },
            new int[]{
                    2131230948,
                    2131230947,
                    2131230949
            },
            new int[]{
                    2131230957
            }};
    /**
     * Card background colour per child row. Some ids repeat across rows, so those rows share a
     * colour.
     */
    int[][] featureCardColors = {
            new int[]{
                    2131099698,
                    2131099705,
                    2131099709,
                    2131099702,
                    2131099711,
                    2131099708,
                    2131099699,
                    2131099706,
                    2131099710
            },
            new int[]{
                    2131099707,
                    2131099710
            },
            new int[]{
                    2131099698,
                    2131099710,
                    2131099709
            },
            new int[]{
                    2131099705
            }};
    /**
     * A single colour per child row, applied to both its title and its subtitle.
     */
    int[][] featureTextColors = {
            new int[]{
                    2131099712,
                    2131099719,
                    2131099723,
                    2131099716,
                    2131099725,
                    2131099722,
                    2131099713,
                    2131099720,
                    2131099724
            },
            new int[]{
                    2131099721,
                    2131099724
            },
            new int[]{
                    2131099712, 2131099724, 2131099723},
            new int[]{
                    2131099719
            }};
    /**
     * String id for each child row's subtitle, shown under the title.
     */
    int[][] featureSubtitles = {
            new int[]{
                    2131952015, 2131952021, 2131951987, 2131952008, 2131952010,
                    2131951947, 2131952003, 2131952023, 2131951981
            },
            new int[]{
                    2131951661, 2131951657
            },
            new int[]{
                    2131951774, 2131951772, 2131951779
            },
            new int[]{
                    2131952017
            }};
}
