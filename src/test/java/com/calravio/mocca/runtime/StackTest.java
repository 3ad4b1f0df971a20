/*
 * Checks pushes, peeks and pops on Stack through IStack, and checks that growing the stack past
 * its first array keeps every value.
 */
package com.calravio.mocca.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StackTest
{
	@Test
	void PushPopAndPeekThroughIStack()
	{
		IStack lStack = new Stack();
		lStack.Push(1);
		// Array values go on in order, so 4 ends up on top.
		lStack.Push(new int[] {2, 3, 4});
		assertEquals(4, lStack.Peek());
		assertEquals(4, lStack.Pop());
		// The deepest entry removed is returned.
		assertEquals(2, lStack.Pop(2));
		assertEquals(1, lStack.Peek());
	}

	@Test
	void GrowsPastInitialSizeWithValuesIntact()
	{
		Stack lStack = new Stack();
		for (int lIndex = 0; lIndex < 1500; lIndex++)
			lStack.Push(lIndex);
		// Larger than the free room, so the array must double twice.
		int[] lValues = new int[3000];
		for (int lIndex = 0; lIndex < lValues.length; lIndex++)
			lValues[lIndex] = 1500 + lIndex;
		lStack.Push(lValues);
		assertEquals(4500, lStack.GetSize());
		for (int lIndex = 0; lIndex < 4500; lIndex++)
			assertEquals(lIndex, lStack.Get(lIndex));
		// Peek(n) counts down from the top: 4499 - 7 = 4492.
		assertEquals(4499, lStack.Peek(0));
		assertEquals(4492, lStack.Peek(7));
	}
}
