package org.garvario.rdp.core.base.mvp;

/**
 * MVP Model层接口
 */

public interface IRDModel extends IRDDisposablePool {
}
