/*
 * Runs IbatisDao reads on a fixed pool of worker threads and hands back Futures, so callers can
 * start several queries and then wait on each with get().
 */
package com.lorlevel.sdk.service;

import com.lorlevel.sdk.declare.IbatisDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在固定大小的线程池中执行 IbatisDao 查询
 */
public class AsyncQueryDao {
	private ExecutorService executor;
	private IbatisDao ibatisDao;

	public AsyncQueryDao(int nThreads, IbatisDao ibatisDao) {
		// nThreads caps how many queries run at once; further submissions wait in the pool's
		// queue.
		this.executor = Executors.newFixedThreadPool(nThreads);
		this.ibatisDao = ibatisDao;
	}

	public <T> Future<T> load(String sqlMapId, Object paramBean) {
		return executor.submit(() -> ibatisDao.<T>load(sqlMapId, paramBean));
	}

	public Future<List> queryForList(String sqlMapId, Object paramBean) {
		return executor.submit(() -> ibatisDao.queryForList(sqlMapId, paramBean));
	}
}
