/*
 * Supplies the attribute id array for the percent-layout styleable, and positions within it,
 * looked up by name at run time. With BC_PERCENT_REFLEX set, both come from MResource. Otherwise
 * the array is built from nineteen attribute names looked up one by one, and positions are found
 * by searching it. The array is cached in a static field after the first call, so changing the
 * flag afterwards does not rebuild it.
 */
package com.garvefen.sdk.util;

import android.content.Context;

import java.util.Arrays;

public class StyleableUtil {

    private static final String TAG = "StyleableUtil";
    private static final String ATTR = "attr";

    /**
     * Cache for getStyleableIntArray; once non-null it is returned as is, whatever the flag.
     */
    private static int[] attrArray = null;
    public static boolean BC_PERCENT_REFLEX = true;

    private static int getAttrId(Context context, String attrName) {

        // Tries the short name with type attr in the app package, then a fully qualified
        // pkg:attr/name; 0 means neither lookup found it.
        int attrId = context.getResources().getIdentifier(attrName, ATTR, context.getPackageName());
        if (0 == attrId) {
            String qualifiedName = context.getPackageName() + ":" + ATTR + "/" + attrName;
            attrId = context.getResources().getIdentifier(qualifiedName, null, null);
        }
        if (0 == attrId) {
            LogUtil.error(TAG, "错误：StyleableUtil.getAttrId: " + attrName);
        }
        // A missing attribute is logged and still returned as 0, so it sits as 0 in the built
        // array.
        return attrId;
    }

    public static int[] getStyleableIntArray(Context context) {

        if (null != attrArray) {
            return attrArray;
        }

        if (BC_PERCENT_REFLEX) {
            attrArray = MResource.getStyleableIntArray(context, "YiLePercentLayout");
            LogUtil.debug(TAG, "MResource.getStyleableIntArray == " + Arrays.toString(attrArray));
        } else {

            // Positions here are what getStyleableIntArrayIndex returns when the flag is off, so
            // this order defines the indexes; for example, widthPercent is 18.
            attrArray = new int[]{
                    getAttrId(context, "ylhd_layout_heightPercent"),
                    getAttrId(context, "ylhd_layout_marginBottomPercent"),
                    getAttrId(context, "ylhd_layout_marginEndPercent"),
                    getAttrId(context, "ylhd_layout_marginLeftPercent"),
                    getAttrId(context, "ylhd_layout_marginPercent"),
                    getAttrId(context, "ylhd_layout_marginRightPercent"),
                    getAttrId(context, "ylhd_layout_marginStartPercent"),
                    getAttrId(context, "ylhd_layout_marginTopPercent"),

                    getAttrId(context, "ylhd_layout_maxHeightPercent"),
                    getAttrId(context, "ylhd_layout_maxWidthPercent"),
                    getAttrId(context, "ylhd_layout_minHeightPercent"),
                    getAttrId(context, "ylhd_layout_minWidthPercent"),

                    getAttrId(context, "ylhd_layout_paddingBottomPercent"),
                    getAttrId(context, "ylhd_layout_paddingLeftPercent"),
                    getAttrId(context, "ylhd_layout_paddingPercent"),
                    getAttrId(context, "ylhd_layout_paddingRightPercent"),
                    getAttrId(context, "ylhd_layout_paddingTopPercent"),

                    getAttrId(context, "ylhd_layout_textSizePercent"),
                    getAttrId(context, "ylhd_layout_widthPercent")
            };
            LogUtil.debug(TAG, "new int[] == " + Arrays.toString(attrArray));
        }

        return attrArray;
    }

    public static int getStyleableIntArrayIndex(Context context, String styleableName) {

        if (BC_PERCENT_REFLEX) {
            return MResource.getStyleableIntArrayIndex(context, styleableName);
        } else {

            // Strips the styleable prefix to get the attribute name:
            // YiLePercentLayout_ylhd_layout_widthPercent becomes ylhd_layout_widthPercent, whose
            // id is then matched to position 18.
            String attrName = styleableName.replaceAll("YiLePercentLayout_", "");
            int attr = getAttrId(context, attrName);

            int[] attrs = getStyleableIntArray(context);

            for(int i=0;i<attrs.length;i++) {
                if (attr == attrs[i]) {
                    return i;
                }
            }
        }

        // Without a match the result is 0, the same value as the first entry's position.
        return 0;
    }
}
