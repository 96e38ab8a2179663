package com.lornelia.netbar.utils;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {

    /**
     * Copies the elements into a list of the wanted element type, e.g. List<ServiceList> for a
     * RecyclerAdapter<Object>. A null list gives an empty one.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> cast(List<?> list) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                result.add((T) o);
            }
        }
        return result;
    }
}
