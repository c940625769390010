package com.torrovex.bsst.base.common;

/**
 * 网络状态变化事件，由 NetReceiver 通过 EventBus 发出。
 */
public class NetEvent {

	private final boolean isNet;

	public NetEvent(boolean isNet) {
		this.isNet = isNet;
	}

	/**
	 * @return 有可用网络连接时为 true
	 */
	public boolean isNet() {
		return isNet;
	}
}
