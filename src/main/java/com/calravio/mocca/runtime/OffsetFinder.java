/*
 * Walks a parse tree, handing the next shifted token's offset to each collector added since the
 * previous shift and recording it in mLatestOffset.
 */
package com.calravio.mocca.runtime;

import java.util.ArrayList;

public class OffsetFinder extends ParseTree.Visitor
{
	/**
	 * Null until a collector is added, so shifts skip the loop.
	 */
	private ArrayList<IOffsetCollector> mOffsetCollectors = null;
	protected int mLatestOffset;

	public interface IOffsetCollector
	{
		void SetOffset(int aOffset);
	}
	
	public OffsetFinder(ParseTree aParseTree)
	{
		aParseTree.super();
	}
	
	@Override
	public boolean VisitShift()
	{
		PassOffset();
		return super.VisitShift();
	}
	
	@Override
	public boolean TraverseTree()
	{
		// -1 means no shift has been visited yet in this traversal.
		mLatestOffset = /*StartOffset*/ -1;
		return super.TraverseTree();
	}
	
	//Note Optimization: this is called on every shift
	private final void PassOffset()
	{
		if (mOffsetCollectors != null)
		{
			for (IOffsetCollector lOffsetCollector : mOffsetCollectors)
				lOffsetCollector.SetOffset(mOffset);
			// Dropping the list means each collector receives one offset only.
			mOffsetCollectors = null;
		}
		mLatestOffset = mOffset;
	}
		
	public void AddOffsetCollector(IOffsetCollector aOffsetCollector)
	{
		if (mOffsetCollectors == null)
			mOffsetCollectors = new ArrayList<IOffsetCollector>();
		mOffsetCollectors.add(aOffsetCollector);
	}
}
