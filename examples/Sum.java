// The library's example: a parser for sums built on the runtime, with rules S -> E, E -> E + n and
// E -> n. Run after the build: java -cp target/classes examples/Sum.java "1 + 2 + 3"
import java.util.ArrayList;

import com.calravio.mocca.runtime.OffsetFinder;
import com.calravio.mocca.runtime.ParseTree;
import com.calravio.mocca.runtime.Parser;
import com.calravio.mocca.runtime.Stack;

public class Sum extends Parser
{
	/**
	 * Token codes held in mLookaheadToken. cOther is any character other than a digit or '+',
	 * spaces included, and it is always skipped.
	 */
	static final short cNumber = 0, cPlus = 1, cEnd = 2, cOther = 3;
	static final short[] cLeftHandSides = {0, 1, 1};
	static final byte[] cRightHandSideSizes = {1, 3, 1};
	static final String[] cRules = {"S -> E", "E -> E + n", "E -> n"};

	private final String mText;
	private int mPosition = 0;
	/**
	 * Holds the text of every token read, with the end token as an empty string. The indices match
	 * the tree's offsets because only shifted and skipped tokens take an offset.
	 */
	private final ArrayList<String> mTokens = new ArrayList<String>();
	private final Stack mStates = new Stack();
	private final ParseTree mTree = new ParseTree(cLeftHandSides, cRightHandSideSizes);

	Sum(String aText)
	{
		// One LR state a continuation row.
		super(cLeftHandSides, cRightHandSideSizes, new int[][] {{0}, {1}, {2}, {3}, {4}});
		mText = aText;
		SetContinuationStack(mStates);
	}

	void Parse()
	{
		mStates.Push(0);
		GetNextToken();
		while (!mAccept)
		{
			// A real shift and Skip clear this flag, so a new token is read only once the
			// lookahead has been used; an insertion keeps the flag set.
			mSameStep = true;
			if (mLookaheadToken == cOther)
				Skip();
			else switch (mStates.Peek())
			{
			case 0:
			case 3:
				// Where the lookahead is not a number, Shift records an inserted one and keeps it.
				mInsertedToken = cNumber;
				// Row 2 follows the start state and row 4 follows E +. Empty text therefore
				// inserts a number, reduces it and is accepted.
				mContinuations = mStates.Peek() == 0 ? 2 : 4;
				Shift();
				break;
			case 1:
				// '+' is shifted because GetNextToken left mInsertedToken equal to it; a number
				// here is skipped.
				if (mLookaheadToken == cPlus)
				{
					mContinuations = 3;
					Shift();
				}
				else if (mLookaheadToken == cEnd)
				{
					mProductionRuleOrdinal = 0;
					Reduce();
					Accept();
				}
				else
					Skip();
				break;
			default:
				// Both reductions fall back to state 0, whose goto on E is 1. For example, [0, 1,
				// 3, 4] pops 3 to [0], then becomes [0, 1].
				mProductionRuleOrdinal = (short)(mStates.Peek() == 2 ? 2 : 1);
				Reduce();
				mStates.Pop(mPopCount);
				mStates.Push(1);
			}
			if (!mSameStep)
				GetNextToken();
		}
	}

	@Override
	protected void DoGetNextToken()
	{
		int lStart = mPosition;
		if (mPosition == mText.length())
			mLookaheadToken = cEnd;
		else if (Character.isDigit(mText.charAt(mPosition)))
		{
			while (mPosition < mText.length() && Character.isDigit(mText.charAt(mPosition)))
				mPosition++;
			mLookaheadToken = cNumber;
		}
		else
			mLookaheadToken = mText.charAt(mPosition++) == '+' ? cPlus : cOther;
		mTokens.add(mText.substring(lStart, mPosition));
	}

	/**
	 * Each hook records its step in mTree in call order, so that Printer can walk the tree after
	 * Parse.
	 */
	@Override
	protected void DoShift() {mTree.Shift();}
	@Override
	protected void DoSkipTerminal() {mTree.SkipTerminal();}
	@Override
	protected void DoInsertTerminal() {mTree.InsertTerminal(mInsertedToken);}
	@Override
	protected void DoReduce() {mTree.Reduce(mProductionRuleOrdinal, mPopCount);}

	/**
	 * Prints the tree indented, a line a node, each rule with the token where it starts.
	 */
	class Printer extends OffsetFinder
	{
		private final ArrayList<String> mLines = new ArrayList<String>();
		private String mIndent = "";

		Printer()
		{
			super(mTree);
		}

		private void Print(String aLine)
		{
			mLines.add(mIndent + aLine);
		}

		@Override
		public boolean VisitReduce()
		{
			// The line index is captured because more lines are added before the collector gets
			// the offset of the next shifted token. With empty text nothing is shifted, so no line
			// gets a start.
			int lLine = mLines.size();
			Print(cRules[mProductionRuleOrdinal]);
			AddOffsetCollector(aOffset -> mLines.set(lLine, mLines.get(lLine) + "    starts at token " + aOffset));
			mIndent += "  ";
			return true;
		}

		@Override
		public boolean VisitAgainReduce()
		{
			mIndent = mIndent.substring(2);
			return true;
		}

		@Override
		public boolean VisitShift()
		{
			Print("token " + mTokens.get(mOffset));
			// Delegating keeps OffsetFinder's shift handling, which is where pending collectors
			// get their offset.
			return super.VisitShift();
		}

		@Override
		public boolean VisitSkipTerminal()
		{
			Print("skipped '" + mTokens.get(mOffset) + "'");
			return true;
		}

		@Override
		public boolean VisitInsertTerminal()
		{
			Print("inserted number");
			return true;
		}
	}

	public static void main(String[] aArguments)
	{
		Sum lSum = new Sum(aArguments.length > 0 ? aArguments[0] : "");
		lSum.Parse();
		// Printer is an inner class, so it is created through the Sum whose tree and tokens it
		// reads.
		Printer lPrinter = lSum.new Printer();
		lPrinter.TraverseTree();
		lPrinter.mLines.forEach(System.out::println);
	}
}
