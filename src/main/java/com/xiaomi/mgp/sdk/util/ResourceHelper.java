/*
 * Resolves Android resources from dotted names of the form R.type.name. getIdentifier and
 * getString ask Resources for an id by type and name within the app's package. getResource and
 * getResouceArray instead read the generated R class by reflection through getResourceId. A name
 * that does not split into three parts gives 0 or an empty array rather than an exception.
 */
package com.xiaomi.mgp.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceHelper {
    /**
     * Splitting with limit 3 keeps any later dots inside the name: "R.drawable.migame_img_uc_bind"
     * gives type "drawable" and name "migame_img_uc_bind". The leading part is not checked, and a
     * null name or one with fewer than two dots returns 0.
     */
    public static int getIdentifier(Context context, String identifyString) {
        if (identifyString != null) {
            String[] parts = identifyString.split("\\.", 3);
            if (parts.length == 3) {
                return context.getResources().getIdentifier(parts[2], parts[1],
                        context.getPackageName());
            }
        }
        return 0;
    }


    /**
     * Takes the full dotted name, unlike getString below, which takes only the bare string name
     * and prepends "R.string.".
     */
    public static String getStringByIdentifier(Context context, String identifyString){
        if (context != null && !TextUtils.isEmpty(identifyString)) {
            int id = getIdentifier(context, identifyString);
            return context.getResources().getString(id);
        }
        return null;
    }

    public static int getResource(Context context, String resourceName) {
        String[] parts = resourceName.split("\\.", 3);

        if (parts.length == 3) {
            Object id = getResourceId(context, parts[2], parts[1]);
            // The field value is cast to Integer, so this suits single-id fields; array-valued
            // fields go through getResouceArray.
            return id != null ? (Integer) id : 0;
        } else {
            return 0;
        }
    }
    public static int[] getResouceArray(Context context, String resourceName)
    {
        String[] parts = resourceName.split("\\.", 3);
        if (parts.length == 3) {
            Object id = getResourceId(context, parts[2], parts[1]);
            return id != null ? (int[]) id : new int[0];
        } else {
            return new int[0];
        }
    }
    /**
     * Looks up the nested class of <package>.R whose simple name equals the resource type, such as
     * "drawable", and returns its public field named variableName. Any reflection failure, such as
     * no R class under the package name, is printed and yields null.
     */
    private static Object getResourceId(Context context, String variableName, String resourceClass) {
        String rClassName = context.getPackageName() + ".R";

        try {
            Class<?> classObj = Class.forName(rClassName);
            Class<?>[] classes = classObj.getClasses();
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().equals(resourceClass)) {
                    Field[] fs = clazz.getFields();
                    for (Field cField : fs) {
                        if (cField.getName().equals(variableName)) {
                            // Resource fields are static, so no instance is passed.
                            return cField.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(Context context, String strIdentify){
        return context.getString(ResourceHelper.getIdentifier(context,"R.string."+strIdentify));
    }

}
