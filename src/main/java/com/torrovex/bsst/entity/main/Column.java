/*
 * Subclass of BaseEntity that adds no fields or methods of its own.
 */
package com.torrovex.bsst.entity.main;

import com.torrovex.bsst.base.common.BaseEntity;

public class Column extends BaseEntity {
}
