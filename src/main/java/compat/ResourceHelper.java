/*
 * Calls Context.getColor on API 23 (M) and later and the deprecated Resources.getColor below that,
 * so callers never branch on the SDK level.
 */
package compat;

import android.content.Context;
import android.os.Build;

public class ResourceHelper {
    /**
     * The colour of a colour resource, on SDK levels before and after 23.
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }
}
