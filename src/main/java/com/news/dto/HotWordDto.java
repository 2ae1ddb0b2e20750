/*
 * Response body that carries a list of hot-word entities in result, alongside whatever the shared
 * base response holds.
 */
package com.news.dto;

import com.common.dto.DGuiYangBaseRes;
import com.news.entity.HotWordEntity;

import java.util.List;

/**
 * 热词
 */

public class HotWordDto extends DGuiYangBaseRes {

    private List<HotWordEntity> result;

    public List<HotWordEntity> getResult() {
        return result;
    }

    public void setResult(List<HotWordEntity> result) {
        this.result = result;
    }
}
