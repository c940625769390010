/*
 * Deserializes JSON text into BaseEntity subclasses with one Gson instance per JsonUtil object.
 * formJson maps a single object string to one entity, while fromJson maps a JSON array string to a
 * list. Both take the target Class explicitly because the generic T is erased at runtime.
 */
package com.torrovex.bsst.utils;

import com.google.gson.Gson;
import com.torrovex.bsst.base.common.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类描述：json工具类，根据传入的泛型对对json数据转换成集合类型数据
 */
public class JsonUtil<T  extends BaseEntity> {

    private Gson gson = new Gson();

    /**
     * 把json字符串转换成一个对象
     *
     * @param jsonString
     * @return
     */
    public T formJson(String jsonString,Class<T> cls) {
        T enitity=null;
        // Input that StringUtil.isEmpty flags returns null rather than an entity, so callers must
        // null-check.
        if (StringUtil.isEmpty(jsonString))
            return enitity;
          enitity = gson.fromJson(jsonString,cls) ;

        return enitity;
    }

    /**
     * 将json字符串转换成list集合
     *
     * @param jsonString
     * @return
     */
    public List<T> fromJson(String jsonString,Class<T> cls) {
        List<T> list = new ArrayList<>();

        // Input that StringUtil.isEmpty flags yields an empty list, never null.
        if(StringUtil.isEmpty(jsonString))
            return list;
        T enitity = null;
        try {
            // Each element is turned back into text with toString and parsed by Gson, so the list
            // keeps array order. A string that is not a JSON array throws JSONException here; it
            // is caught and the empty list is returned.
            JSONArray array = new JSONArray(jsonString);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    enitity = gson.fromJson(array.optJSONObject(i).toString(), cls);
                    list.add(enitity);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
