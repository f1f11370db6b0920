package com.lormevio.data;

import java.util.List;

/**
 * The server's supported cities ("list").
 */
public class SupportCityList {
    private List<SupportCity.ListEntity> list;

    public List<SupportCity.ListEntity> getList() {
        return list;
    }
}
