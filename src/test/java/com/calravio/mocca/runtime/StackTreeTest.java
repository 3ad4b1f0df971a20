/*
 * Checks StackTree, where Freeze marks the entries pushed so far as kept. Pops that reach frozen
 * entries leave them in place and add reference entries. A reference holds an offset relative to
 * its own index, and Peek, GetIndex and later pops follow it.
 */
package com.calravio.mocca.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StackTreeTest
{
	@Test
	void PopKeepsFrozenEntriesAndLeavesReference()
	{
		StackTree lStack = new StackTree();
		lStack.Push(new int[] {10, 20, 30});
		lStack.Freeze();
		// The popped value is still returned even though its entry stays.
		assertEquals(30, lStack.Pop());
		assertEquals(20, lStack.Peek());
		// Nothing is removed: a reference entry to index 2 stands at index 4.
		assertEquals(5, lStack.GetSize());
		assertEquals(30, lStack.Get(3));
		// The reference value is relative to its own index: 4 + (-2) = 2.
		assertEquals(2, 4 + lStack.Get(4));
		// This pop goes through the reference.
		assertEquals(20, lStack.Pop());
		assertEquals(10, lStack.Peek());
		assertEquals(5, lStack.GetSize());
		assertEquals(20, lStack.Get(2));
	}

	@Test
	void PopCountCrossesIntoFrozenEntriesAndPeekFollowsReferences()
	{
		StackTree lStack = new StackTree();
		lStack.Push(new int[] {1, 2});
		lStack.Freeze();
		lStack.Push(3);
		lStack.Push(4);
		// 4 and 3 are removed, 2 is frozen and stays behind a reference entry.
		assertEquals(2, lStack.Pop(3));
		assertEquals(1, lStack.Peek());
		assertEquals(4, lStack.GetSize());
		assertEquals(2, lStack.Get(2));
		lStack.Push(5);
		// The logical stack is now 0, 1, 5.
		assertEquals(5, lStack.Peek(4, 0));
		assertEquals(1, lStack.Peek(4, 1));
		assertEquals(1, lStack.GetIndex(4, 1));
		assertEquals(0, lStack.Peek(4, 2));
		assertEquals(1, lStack.Peek(3, 0));
		assertEquals(1, lStack.GetIndex(3, 0));
		// A second Pop(n) starting on the reference entry rewrites it in place.
		assertEquals(1, lStack.Pop(2));
		assertEquals(0, lStack.Peek());
		assertEquals(4, lStack.GetSize());
		assertEquals(0, 3 + lStack.Get(3));
	}

	@Test
	void PopCountPassesOverSkippedEntries()
	{
		StackTree lStack = new StackTree();
		lStack.Push(new int[] {7, StackTree.cSkipLimit, 8, StackTree.cSkipLimit + 1});
		// Entries of cSkipLimit and cSkipLimit + 1 are not counted, so popping two reaches past 8
		// down to 7.
		assertEquals(7, lStack.Pop(2));
		assertEquals(0, lStack.Peek());
		assertEquals(1, lStack.GetSize());
	}
}
