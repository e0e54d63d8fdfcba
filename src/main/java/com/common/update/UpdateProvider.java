package com.common.update;

import androidx.core.content.FileProvider;

/**
 * 更新模块的provider
 */
public class UpdateProvider extends FileProvider {
}
