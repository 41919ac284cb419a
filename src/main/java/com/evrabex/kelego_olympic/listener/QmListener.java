/*
 * Callback that receives a single order-list entry as its only argument.
 */
package com.evrabex.kelego_olympic.listener;

import com.evrabex.kelego_olympic.network.response.OrderListRespEntity;

public interface QmListener {
    void onQm(OrderListRespEntity.DataBean data);
}
