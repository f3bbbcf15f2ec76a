package com.fenvavel.indiana.bean.sina;

import com.fenvavel.indiana.bean.BaseResult;

import java.util.List;

/**
 * Reply of 2066: the user's member entry, or no list when the user is not a member yet.
 */
public class IsSinaResult extends BaseResult {
    private List<SinaMemEntity> list;

    public List<SinaMemEntity> getList() {
        return list;
    }
}
