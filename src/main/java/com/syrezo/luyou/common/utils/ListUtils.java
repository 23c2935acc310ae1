package com.syrezo.luyou.common.utils;

import com.syrezo.luyou.common.model.picselector.LocalMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists of the pictures of a share.
 */
public class ListUtils {

    /**
     * The pictures of a draft that are files on this phone, by their own path (a draft picture's
     * key holds its path after "_$_"), for the picker to show as already chosen; none when the
     * share is edited from its page (its pictures are the uploaded ones).
     */
    public static List<LocalMedia> repleseSplitLocalMediaPath(List<LocalMedia> list, boolean fromShareDetail) {
        List<LocalMedia> local = new ArrayList<>();
        if (list == null || fromShareDetail) {
            return local;
        }
        for (LocalMedia media : list) {
            String path = media.getPath();
            if (path != null && path.contains("_$_")) {
                path = UnicodeUtil.getZWStrFromEncode(path.substring(path.indexOf("_$_") + 3));
            }
            if (path != null && new File(path).exists()) {
                media.setPath(path);
                local.add(media);
            }
        }
        return local;
    }

    /**
     * The list without the items whose field fieldName repeats an earlier item's, in order.
     */
    public static <T> List<T> replese(String fieldName, List<T> list) {
        List<T> result = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (T item : list) {
            Object value = fieldOf(item, fieldName);
            boolean repeated = false;
            for (Object other : seen) {
                repeated |= Objects.equals(other, value);
            }
            if (!repeated) {
                seen.add(value);
                result.add(item);
            }
        }
        return result;
    }

    private static Object fieldOf(Object item, String fieldName) {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + item.getClass());
    }
}
