package com.valnonix.lljz.modle.response;

/**
 * One convenience service category.
 */
public class FacilitationResult {
}
