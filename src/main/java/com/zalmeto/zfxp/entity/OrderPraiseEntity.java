package com.zalmeto.zfxp.entity;

/**
 * An evaluation of a service order. Its rows have the same fields as the shop's evaluations.
 */
public class OrderPraiseEntity extends ShopPraiseEntity {
}
