package com.calravio.mocca.runtime;

public class ParseTree extends StackTree
{
	private final short[] mLeftHandSides;
	private final byte[] mRightHandSideSizes;
	private int mTokenCount;
	
	//Masks and Operations
	public static final int GetOffset(int aValue) {return aValue & 0x0fffffff;}
	/**
	 * The top four bits of an entry give its kind and the low 28 bits its payload, so a reduce of
	 * rule 5 is stored as 0x20000005. cSkipTerminal has the same value as cSkipLimit, so skipped
	 * terminals are the entries at or above it.
	 */
	private static final int cMask = 0xf0000000, cShift = 0x00000000, cInsertTerminal = 0x10000000, cReduce = 0x20000000, cInsertNonTerminal = 0x30000000, cSkipTerminal = cSkipLimit;

	/**
	 * Walks the tree depth first on its own stack of node indices. A negative index marks a reduce
	 * whose children are done.
	 */
	public class Visitor extends Stack
	{
		protected int mNodeIndex;
		protected int mValue; 
		protected int mOffset; 
		protected short mProductionRuleOrdinal; 
		protected short mLeftHandSide; 
		protected byte mRightHandSideSize; 
		protected byte mChildCount; 
		protected int mChildSkipCount; 
		protected byte mSiblingCount; 
		protected int mSiblingSkipCount; 
		protected short mToken; 
		protected int mParentIndex; 
		protected int mSiblingIndex; 
		protected int mSiblingSkipIndex; 
			
		public final boolean Accept()
		{
			mValue = ParseTree.this.Peek(mNodeIndex, 0);
			boolean lContinue;
			switch (mValue & cMask)
			{
			case cShift: lContinue = AcceptShift(); break;
			case cInsertTerminal: lContinue = AcceptInsertTerminal(); break;
			case cReduce: lContinue = AcceptReduce(); break;
			case cInsertNonTerminal: lContinue = AcceptInsertNonTerminal(); break;
			case cSkipTerminal: lContinue = AcceptSkipTerminal(); break;
			// Unknown kinds end the traversal.
			default: lContinue = false; break;
			}
			return lContinue;
		}
		
		public final boolean AcceptAgain() 
		{
			mValue = ParseTree.this.Peek(mNodeIndex, 0);
			return AcceptAgainReduce(); //no other types can reach accept again
		}
		
		private final boolean AcceptShift()
		{
			//Note: If UserOffset triggered here, it could use mOffset to get location
			mOffset = GetOffset(mValue);
			boolean lContinue = VisitShift();
			mSiblingIndex++;
			return lContinue;
		}	
		
		private final boolean AcceptSkipTerminal()
		{
			//Note: If UserOffset triggered here, it could use mOffset to get location
			mOffset = GetOffset(mValue);
			boolean lContinue = VisitSkipTerminal();
			mSiblingSkipIndex++;
			return lContinue;
		}	

		private final boolean AcceptReduce()
		{
			Push(mSiblingSkipIndex); //saves
			Push(mSiblingIndex); 
			Push(mSiblingSkipCount); 
			Push(mSiblingCount); 
			Push(mParentIndex); 
			// This is popped after all children and negated to run AcceptAgain. The five fields
			// pushed before it are popped back in reverse order.
			Push(-mNodeIndex); //default 'again'

			// The cast keeps the low 16 bits, so rule ordinals must fit in a short.
			mProductionRuleOrdinal = (short)mValue;
			mLeftHandSide = mLeftHandSides[mProductionRuleOrdinal];
			mRightHandSideSize = mRightHandSideSizes[mProductionRuleOrdinal];

			PushChildren(); //uses mRightHandSideSize to push children 

			//Note: If UserOffset triggered here, it could use visitor "mOffset" to get location
			boolean lContinue = VisitReduce(); 

			// The children just pushed become the sibling level for the visits that follow.
			mSiblingCount = mChildCount; //swap child to sibling position
			mSiblingSkipCount = mChildSkipCount; 
			mSiblingIndex = 0; //restart 0 base
			mSiblingSkipIndex = 0; //restart 0 base
			mParentIndex = mNodeIndex; 

			return lContinue;
		}
		
		private final boolean AcceptAgainReduce()
		{
			mChildCount = mSiblingCount; //swap sibling position back to child
			mChildSkipCount = mSiblingSkipCount; 

			mParentIndex = Pop();
			mSiblingCount = (byte)Pop();
			mSiblingSkipCount = Pop();
			mSiblingIndex = Pop();
			mSiblingSkipIndex = Pop();
			
			mProductionRuleOrdinal = (short)mValue;
			mLeftHandSide = mLeftHandSides[mProductionRuleOrdinal];
			mRightHandSideSize = mRightHandSideSizes[mProductionRuleOrdinal];

			boolean lContinue = VisitAgainReduce();
			// The finished reduce counts as one sibling of its parent.
			mSiblingIndex++;
			
			return lContinue;
		}

		private final boolean AcceptInsertTerminal()
		{
			mToken = (short)mValue;
			boolean lContinue = VisitInsertTerminal();
			mSiblingIndex++;
			return lContinue;
		}
		private final boolean AcceptInsertNonTerminal()
		{
			mToken = (short)mValue;
			boolean lContinue = VisitInsertNonTerminal();
			mSiblingIndex++;
			return lContinue;
		}

		public boolean TraverseTree()
		{
			mRightHandSideSize = 1; //only one node on other side of goal, the root node of tree
			// The root is treated as a virtual reduce at size + 1, so PushChildren starts at the
			// top entry.
			mNodeIndex = ParseTree.this.GetSize() + 1; //start just past root node, the last on the stack

			PushChildren();

			mSiblingCount = mChildCount; //swap child to sibling position
			mSiblingSkipCount = mChildSkipCount; 
			mChildCount = 0; //reset these values
			mChildSkipCount = 0; 
			mSiblingIndex = 0; //there is only one root node, so start at 0
			mSiblingSkipIndex = 0; 
			mParentIndex = -1; //will already exit on accept again goal before using

			boolean lContinue = true;
			while (!IsEmpty() && lContinue)
			{
				// A negative index means the children of this reduce are done, so its second visit
				// runs.
				mNodeIndex = Pop();
				if (mNodeIndex < 0)
				{
					mNodeIndex = -mNodeIndex;
					lContinue = AcceptAgain();
				}
				else
					lContinue = Accept();
			}
			return lContinue;
		}
		
		public boolean VisitShift() {return true;}
		public boolean VisitSkipTerminal() {return true;}
		public boolean VisitReduce() {return true;}
		public boolean VisitAgainReduce() {return true;}
		public boolean VisitInsertTerminal() {return true;}
		public boolean VisitInsertNonTerminal() {return true;}
		
		public void PushChildren()
		{
			// A reduce entry sits just above the reference entry its Pop left, so its nearest
			// child is two below it. An empty reduce pushes nothing.
			int lChildIndex = mNodeIndex - 2;
			mChildCount = mRightHandSideSize;
			mChildSkipCount = 0; //reset this value
			byte lChildCount = mChildCount;
			while (lChildCount != 0)
			{
				int lValue = ParseTree.this.Get(lChildIndex);
				// A negative entry is a relative reference, so it is followed to the real child.
				if (lValue < 0)
					lValue = ParseTree.this.Get(lChildIndex += lValue);
				// Children are pushed from the last one down, so the first child ends on top and
				// is visited first.
				Push(lChildIndex);
				lChildIndex--;
				// Skipped terminals do not count toward the right-hand side size. They are tallied
				// in mChildSkipCount instead.
				if (lValue >= cSkipLimit) //optimization, faster to use other side if checked against zero
					mChildSkipCount++;
				else
					lChildCount--;
			}
		}
		
		//Zero indexed argument, skipped terminals are not counted
		public int GetArgument(int aArgumentIndex) 
		{
			// This reads the children PushChildren left on top of this stack, so it holds only
			// while they are still unpopped, as in VisitReduce. aArgumentIndex must be below
			// mChildCount.
			int lValue = 0;
			int lOffset = 0;
			boolean lContinue = true;
			while (lContinue)
			{
				int lNodeIndex = Peek(lOffset);
				lValue = ParseTree.this.Get(lNodeIndex);
				lOffset++;
				if (lValue < cSkipLimit) 
					if (aArgumentIndex == 0)
						lContinue = false;
					else
						aArgumentIndex--;
			}
			return lValue;
		}
	}
	
	public ParseTree(short[] aLeftHandSides, byte[] aRightHandSideSizes)
	{
		mLeftHandSides = aLeftHandSides;
		mRightHandSideSizes = aRightHandSideSizes;
		mTokenCount = 0;
	}

	//Masks and Operations
	public final int GetTokenCount() {return mTokenCount;}
	public final void Shift() {Push(cShift + mTokenCount); mTokenCount++;}
	public final void SkipTerminal() {Push(cSkipTerminal + mTokenCount); mTokenCount++;}
	public final void Reduce(int aProductionRuleOrdinal, int aPopCount) {Freeze(); Pop(aPopCount); Push(cReduce + aProductionRuleOrdinal);}
	public final void InsertTerminal(int aToken) {Push(cInsertTerminal + aToken);}
	public final void InsertNonTerminal(int aToken) {Push(cInsertNonTerminal + aToken);}
}
