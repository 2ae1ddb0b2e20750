/*
 * Response body that carries recommended-word entities in result, alongside the fields of the
 * shared base response.
 */
package com.news.dto;

import com.common.dto.DGuiYangBaseRes;
import com.news.entity.RecommendWordEntity;

import java.util.List;

public class RecommendWordDto extends DGuiYangBaseRes {

    private List<RecommendWordEntity> result;

    public List<RecommendWordEntity> getResult() {
        return result;
    }

    public void setResult(List<RecommendWordEntity> result) {
        this.result = result;
    }
}
