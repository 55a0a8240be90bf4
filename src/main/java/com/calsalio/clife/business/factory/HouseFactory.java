/*
 * Keeps a process-wide list of houses in memory, behind a lazily created singleton, with every
 * access made under its lock.
 */
package com.calsalio.clife.business.factory;

import com.calsalio.clife.model.HouseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中缓存的房屋列表，按房屋ID替换。
 */
public class HouseFactory {

    private static HouseFactory instance;
    /** 还没有缓存任何房屋时为 null */
    private List<HouseModel> houseModelList;

    public static synchronized HouseFactory getInstance() {
        if (instance == null) {
            instance = new HouseFactory();
        }
        return instance;
    }

    /**
     * 添加房屋，已有相同ID的房屋则替换
     */
    public synchronized void setHouseModel(HouseModel houseModel) {
        if (houseModelList == null) {
            houseModelList = new ArrayList<HouseModel>();
        }
        for (int i = 0; i < houseModelList.size(); i++) {
            String id = houseModelList.get(i).getHouseId();
            // A stored entry with a null ID never matches, so a house without an ID is appended
            // each time. Example: with IDs 1 and 2 stored, adding ID 2 replaces index 1 and the
            // size stays 2.
            if (id != null && id.equals(houseModel.getHouseId())) {
                houseModelList.set(i, houseModel);
                return;
            }
        }
        houseModelList.add(houseModel);
    }

    public synchronized List<HouseModel> getHouseModelList() {
        // Returns the cached list itself, or null before any house is set; edits made by the
        // caller change the cache outside the lock.
        return houseModelList;
    }
}
