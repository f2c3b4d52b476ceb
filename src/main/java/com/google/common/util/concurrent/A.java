package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class A implements Runnable {

	/**
	 * Kind 0 runs the AggregateFuture helper on a collection; every other kind runs the Callables
	 * helper, so d and E must match the kind's cast types.
	 */
	@Override
	public final void run() {
		int temp = c;
		Object obj = E;
		Object obj2 = d;
		switch (temp) {
			case 0:
				AggregateFuture.a((AggregateFuture) obj2, (ImmutableCollection) obj);
				return;
			default:
				Callables.a((Supplier) obj2, (Runnable) obj);
				return;
		}
	}

	public A(int kind, Object first, Object second) {
		this.c = kind;
		this.d = first;
		this.E = second;
	}

	public final int c;
	public final Object d;
	public final Object E;
}
