package com.lorrerix.adapter;

/**
 * Only declared as an unused field in SpecialFragment, which lists goods with ShopCommodityAdapter.
 */
public class ShopMainAdapter {
}
