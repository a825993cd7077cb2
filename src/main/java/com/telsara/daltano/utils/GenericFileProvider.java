package com.telsara.daltano.utils;

import content.BaseFileProvider;

/**
 * Adds nothing to BaseFileProvider; all behaviour is inherited.
 */
public class GenericFileProvider extends BaseFileProvider {}
