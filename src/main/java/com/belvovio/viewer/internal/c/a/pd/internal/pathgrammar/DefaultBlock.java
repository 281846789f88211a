/*
 * Parses an XPath-like token stream by recursive descent into a tree built through a pluggable
 * TreeAdapter, and hands back the top tree value from getResult. Control enters at parseRoot and
 * descends through a precedence chain: args (OR), segment (AND), filter (equality), nodeList
 * (relational), term (additive), ref (multiplicative) and tail (unary MINUS), down to argument.
 * Argument joins operands with PIPE and reaches either location paths (orExpr, unionExpr,
 * pathExpr, step) or call chains (primary, functionCall). Every rule shares the inherited input
 * stream, the parser state and the adaptor field, and chooses alternatives by peeking one to four
 * tokens ahead with LA. On a ParseException2 each rule reports it, recovers and substitutes an
 * error node instead of rethrowing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pathgrammar;

import com.belvovio.viewer.internal.c.a.pd.internal.text.LongBitSet;
import com.belvovio.viewer.internal.c.a.pd.internal.text.NoViableAlternative;
import com.belvovio.viewer.internal.c.a.pd.internal.text.ParseException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text.ParseNode;
import com.belvovio.viewer.internal.c.a.pd.internal.text.ParseTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.text.ParserBase;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TokenStream;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TreeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.text.UnexpectedTokenException;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.DefaultTreeAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.TreeAdapter;

/**
 * Extends ParserBase, whose input, state, match, pushFollow, reportError and recover are used
 * unqualified by every rule below. This class adds the grammar rules and the tree building on top
 * of them.
 */
public class DefaultBlock extends ParserBase {
  /**
   * token names
   */
  public static final String[] TOKEN_NAMES = {"<invalid>", "<EOR>", "<DOWN>", "<UP>", "ABRPATH", "APOS", "AT", "AxisName",
      "CC", "COLON", "COMMA", "Digits", "DOT", "DOTDOT", "GE", "LBRAC", "LE", "LESS", "Literal", "LPAR", "MINUS",
      "MORE", "MUL", "NCName", "NCNameChar", "NCNameStartChar", "NodeType", "Number", "PATHSEP", "PIPE", "PLUS",
      "QUOT", "RBRAC", "RPAR", "Whitespace", "'!='", "'$'", "'='", "'and'", "'div'", "'mod'", "'or'",
      "'processing-instruction'"};

  /**
   * Token type constants double as indexes into TOKEN_NAMES. ABRPATH is 4 and TOKEN_NAMES[4] is
   * "ABRPATH"; NOT_EQUAL is 35 and TOKEN_NAMES[35] is "'!='"; EOF is -1 and has no entry. Many
   * lookahead tests below use ranges such as la >= DOT && la <= DOTDOT, which depend on these
   * exact numbers. Renumbering a type therefore changes what those tests accept.
   */
  public static final int EOF = -1;
  public static final int NOT_EQUAL = 35;
  public static final int DOLLAR = 36;
  public static final int EQUALS = 37;
  public static final int AND = 38;
  public static final int DIV = 39;
  public static final int MOD = 40;
  public static final int OR = 41;
  public static final int PROCESSING_INSTRUCTION = 42;
  public static final int ABRPATH = 4;
  public static final int APOS = 5;
  public static final int AT = 6;
  public static final int AXIS_NAME = 7;
  public static final int CC = 8;
  public static final int COLON = 9;
  public static final int COMMA = 10;
  public static final int DIGITS = 11;
  public static final int DOT = 12;
  public static final int DOTDOT = 13;
  public static final int GE = 14;
  public static final int LBRAC = 15;
  public static final int LE = 16;
  public static final int LESS = 17;
  public static final int LITERAL = 18;
  public static final int LPAR = 19;
  public static final int MINUS = 20;
  public static final int MORE = 21;
  public static final int MUL = 22;
  public static final int NCNAME = 23;
  public static final int NCNAME_CHAR = 24;
  public static final int NCNAME_START_CHAR = 25;
  public static final int NODE_TYPE = 26;
  public static final int NUMBER = 27;
  public static final int PATHSEP = 28;
  public static final int PIPE = 29;
  public static final int PLUS = 30;
  public static final int QUOT = 31;
  public static final int RBRAC = 32;
  public static final int RPAR = 33;
  public static final int WHITESPACE = 34;

  // Follow sets used for error recovery, one per rule element
  public static final LongBitSet FOLLOW_EXPR_IN_ROOT = new LongBitSet(new long[]{2L});
  /**
   * Each set is paired by name with one grammar element and passed unchanged to match or
   * pushFollow; this class never modifies them. Several hold identical values: the sets after OR,
   * AND, COMMA and MINUS all use the same long.
   */
  public static final LongBitSet FOLLOW_UNION_EXPR_IN_OR_EXPR = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_LOCATION_PREFIX_IN_OR_EXPR = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_PATHSEP_IN_LOCATION_PREFIX = new LongBitSet(new long[]{4398126215360L});
  public static final LongBitSet FOLLOW_UNION_EXPR_AFTER_PATHSEP_IN_LOCATION_PREFIX = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_ABRPATH_IN_LOCATION_PREFIX = new LongBitSet(new long[]{4398126215360L});
  public static final LongBitSet FOLLOW_UNION_EXPR_AFTER_ABRPATH_IN_LOCATION_PREFIX = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_PATH_EXPR_IN_UNION_EXPR = new LongBitSet(new long[]{268435474L});
  public static final LongBitSet FOLLOW_SET_IN_UNION_EXPR = new LongBitSet(new long[]{4398126215360L});
  public static final LongBitSet FOLLOW_NEXT_PATH_EXPR_IN_UNION_EXPR = new LongBitSet(new long[]{268435474L});
  public static final LongBitSet FOLLOW_NAME_TEST_IN_PATH_EXPR = new LongBitSet(new long[]{4398126203072L});
  public static final LongBitSet FOLLOW_STEP_IN_PATH_EXPR = new LongBitSet(new long[]{32770L});
  public static final LongBitSet FOLLOW_PREDICATE_IN_PATH_EXPR = new LongBitSet(new long[]{32770L});
  public static final LongBitSet FOLLOW_ABBREVIATED_STEP_IN_PATH_EXPR = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_AXIS_NAME_IN_NAME_TEST = new LongBitSet(new long[]{256L});
  public static final LongBitSet FOLLOW_CC_IN_NAME_TEST = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_AT_IN_NAME_TEST = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_NODE_OR_STEP_IN_STEP = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_NODE_TYPE_IN_STEP = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_PROCESSING_INSTRUCTION_IN_STEP = new LongBitSet(new long[]{524288L});
  public static final LongBitSet FOLLOW_LPAR_IN_STEP = new LongBitSet(new long[]{262144L});
  public static final LongBitSet FOLLOW_LITERAL_IN_STEP = new LongBitSet(new long[]{8589934592L});
  public static final LongBitSet FOLLOW_RPAR_IN_STEP = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_LBRAC_IN_PREDICATE = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_EXPR_IN_PREDICATE = new LongBitSet(new long[]{4294967296L});
  public static final LongBitSet FOLLOW_RBRAC_IN_PREDICATE = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_SET_IN_ABBREVIATED_STEP = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_ARGS_IN_EXPR = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_VARIABLE_REFERENCE_IN_PRIMARY = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_LPAR_IN_PRIMARY = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_EXPR_IN_PRIMARY = new LongBitSet(new long[]{8589934592L});
  public static final LongBitSet FOLLOW_RPAR_IN_PRIMARY = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_LITERAL_IN_PRIMARY = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_NUMBER_IN_PRIMARY = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_FUNCTION_CALL_IN_PRIMARY = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_FUNCTION_NAME_IN_FUNCTION_CALL = new LongBitSet(new long[]{524288L});
  public static final LongBitSet FOLLOW_LPAR_IN_FUNCTION_CALL = new LongBitSet(new long[]{4475840114896L});
  public static final LongBitSet FOLLOW_EXPR_IN_FUNCTION_CALL = new LongBitSet(new long[]{8589935616L});
  public static final LongBitSet FOLLOW_COMMA_IN_FUNCTION_CALL = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_NEXT_EXPR_IN_FUNCTION_CALL = new LongBitSet(new long[]{8589935616L});
  public static final LongBitSet FOLLOW_RPAR_IN_FUNCTION_CALL = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_STEP_OR_NAME_IN_ARGUMENT = new LongBitSet(new long[]{536870914L});
  public static final LongBitSet FOLLOW_PIPE_IN_ARGUMENT = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_ARGUMENT_AFTER_PIPE_IN_ARGUMENT = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_PATHSEP_IN_ARGUMENT = new LongBitSet(new long[]{536870912L});
  public static final LongBitSet FOLLOW_PIPE_AFTER_PATHSEP_IN_ARGUMENT = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_ARGUMENT_AFTER_PATHSEP_IN_ARGUMENT = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_OR_EXPR_IN_STEP_OR_NAME = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_CALL_CHAIN_IN_STEP_OR_NAME = new LongBitSet(new long[]{268435474L});
  public static final LongBitSet FOLLOW_SET_IN_STEP_OR_NAME = new LongBitSet(new long[]{4398126215360L});
  public static final LongBitSet FOLLOW_UNION_EXPR_IN_STEP_OR_NAME = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_PRIMARY_IN_CALL_CHAIN = new LongBitSet(new long[]{32770L});
  public static final LongBitSet FOLLOW_PREDICATE_IN_CALL_CHAIN = new LongBitSet(new long[]{32770L});
  public static final LongBitSet FOLLOW_SEGMENT_IN_ARGS = new LongBitSet(new long[]{2199023255554L});
  public static final LongBitSet FOLLOW_OR_IN_ARGS = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_NEXT_SEGMENT_IN_ARGS = new LongBitSet(new long[]{2199023255554L});
  public static final LongBitSet FOLLOW_FILTER_IN_SEGMENT = new LongBitSet(new long[]{274877906946L});
  public static final LongBitSet FOLLOW_AND_IN_SEGMENT = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_NEXT_FILTER_IN_SEGMENT = new LongBitSet(new long[]{274877906946L});
  public static final LongBitSet FOLLOW_NODE_LIST_IN_FILTER = new LongBitSet(new long[]{171798691842L});
  public static final LongBitSet FOLLOW_SET_IN_FILTER = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_NEXT_NODE_LIST_IN_FILTER = new LongBitSet(new long[]{171798691842L});
  public static final LongBitSet FOLLOW_TERM_IN_NODE_LIST = new LongBitSet(new long[]{2310146L});
  public static final LongBitSet FOLLOW_SET_IN_NODE_LIST = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_NEXT_TERM_IN_NODE_LIST = new LongBitSet(new long[]{2310146L});
  public static final LongBitSet FOLLOW_REF_IN_TERM = new LongBitSet(new long[]{1074790402L});
  public static final LongBitSet FOLLOW_SET_IN_TERM = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_NEXT_REF_IN_TERM = new LongBitSet(new long[]{1074790402L});
  public static final LongBitSet FOLLOW_TAIL_IN_REF = new LongBitSet(new long[]{1649271635970L});
  public static final LongBitSet FOLLOW_SET_IN_REF = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_REF_AFTER_OPERATOR_IN_REF = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_PATHSEP_IN_REF = new LongBitSet(new long[]{1649267441666L});
  public static final LongBitSet FOLLOW_SET_AFTER_PATHSEP_IN_REF = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_REF_AFTER_PATHSEP_IN_REF = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_MINUS_IN_TAIL = new LongBitSet(new long[]{4467250180304L});
  public static final LongBitSet FOLLOW_ARGUMENT_IN_TAIL = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_NCNAME_IN_QNAME = new LongBitSet(new long[]{514L});
  public static final LongBitSet FOLLOW_COLON_IN_QNAME = new LongBitSet(new long[]{8388736L});
  public static final LongBitSet FOLLOW_LOCAL_NCNAME_IN_QNAME = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_QNAME_IN_FUNCTION_NAME = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_DOLLAR_IN_VARIABLE_REFERENCE = new LongBitSet(new long[]{12583040L});
  public static final LongBitSet FOLLOW_QNAME_IN_VARIABLE_REFERENCE = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_MUL_IN_NODE_OR_STEP = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_NCNAME_IN_NODE_OR_STEP = new LongBitSet(new long[]{512L});
  public static final LongBitSet FOLLOW_COLON_IN_NODE_OR_STEP = new LongBitSet(new long[]{4194304L});
  public static final LongBitSet FOLLOW_PREFIXED_MUL_IN_NODE_OR_STEP = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_QNAME_IN_NODE_OR_STEP = new LongBitSet(new long[]{2L});
  public static final LongBitSet FOLLOW_SET_IN_NCNAME = new LongBitSet(new long[]{2L});

  /**
   * Creates every tree node the rules produce: nil roots, token nodes, error nodes and the
   * post-processed rule results. Each rule reads this field at the moment it runs, so a
   * replacement set through setAdaptor has to be in place before getResult is called. Otherwise
   * one tree would mix nodes from two adaptors.
   */
  protected TreeAdapter adaptor = new DefaultTreeAdapter();

  /**
   * Delegates to the two-argument constructor with a new TreeFactory, so each parser built this
   * way gets its own factory.
   */
  public DefaultBlock(TokenStream input) {
    this(input, new TreeFactory());
  }

  /**
   * Hands the stream and factory to ParserBase, then runs initialize, whose body is empty. No
   * tokens are read until getResult is called.
   */
  public DefaultBlock(TokenStream input, TreeFactory factory) {
    super(input, factory);
    initialize();
  }

  public TreeAdapter getAdaptor() {
    return adaptor;
  }

  public void setAdaptor(TreeAdapter adaptor) {
    this.adaptor = adaptor;
  }

  @Override
  public String[] getTokenNames() {
    // Returns the shared static array, indexed by token type as described at the constants.
    return TOKEN_NAMES;
  }

  @Override
  public String getGrammarFileName() {
    // A fixed name reported through the ParserBase contract; nothing in this class reads it.
    return "XPathAntlr.g";
  }

  public ComponentValue getResult() {
    // Runs one full parse from the current stream position and casts the top tree value to
    // ComponentValue. Rule errors are caught inside the rules and replaced by error nodes, so a
    // malformed expression does not make this method throw ParseException2. Instead, the returned
    // tree contains adaptor.errorNode values. Nothing rewinds the stream, so a second call
    // continues after the tokens the first call consumed.
    return (ComponentValue) parseRoot().getValue();
  }

  // root : expr
  private RootNode parseRoot() {
    // Every rule follows the pattern seen here. It records LT(1) as the start token and builds its
    // children under a nil root. It then records LT(-1), the last consumed token, as the stop
    // token, post-processes the root and stamps that token range onto it.
    RootNode retVal = new RootNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_EXPR_IN_ROOT);
      // The root rule is only expr. This rule itself never checks for end of input after expr, so
      // tokens after a complete expression are left unread here unless a deeper rule's lookahead
      // rejects them.
      ExprNode expr = parseExpr();
      state.backtracking--;
      adaptor.addChild(root_0, expr.getValue());

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      // The error node spans from this rule's start token to the last consumed token. That last
      // token can lie past the failure point once recover has moved the stream.
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class RootNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // orExpr : unionExpr | locationPrefix
  private OrExprNode parseOrExpr() {
    // Chooses from LA(1) alone. Name-test starts and DOT or DOTDOT go to unionExpr; a leading
    // PATHSEP or ABRPATH marks a rooted path that goes to locationPrefix. For the tokens PATHSEP
    // NCNAME PATHSEP NCNAME, locationPrefix consumes the first PATHSEP and unionExpr takes the
    // rest.
    OrExprNode retVal = new OrExprNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt2;
      switch (input.LA(1)) {
        case AT:
        case AXIS_NAME:
        case DOT:
        case DOTDOT:
        case MUL:
        case NCNAME:
        case NODE_TYPE:
        case PROCESSING_INSTRUCTION: {
          alt2 = 1;
          break;
        }
        case ABRPATH:
        case PATHSEP: {
          alt2 = 2;
          break;
        }
        default: {
          // parseStepOrName, the only caller, predicts this rule only for tokens in the lists
          // above, so from that caller this throw is not reached. A new caller must make the same
          // check first.
          throw new NoViableAlternative("", 1, 0, input);
        }
      }
      switch (alt2) {
        case 1: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_UNION_EXPR_IN_OR_EXPR);
          UnionNode unionExpr = parseUnionExpr();
          state.backtracking--;
          adaptor.addChild(root_0, unionExpr.getValue());
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_LOCATION_PREFIX_IN_OR_EXPR);
          LocationPrefixNode locationPrefix = parseLocationPrefix();
          state.backtracking--;
          adaptor.addChild(root_0, locationPrefix.getValue());
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class OrExprNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // locationPrefix : PATHSEP unionExpr | ABRPATH unionExpr
  private LocationPrefixNode parseLocationPrefix() {
    // Keeps the separator token as the first child, followed by the unionExpr tree, so the two
    // forms can be told apart by that child's token type. ABRPATH NCNAME yields children ABRPATH
    // and the tree for NCNAME.
    LocationPrefixNode retVal = new LocationPrefixNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt3;
      switch (input.LA(1)) {
        case PATHSEP: {
          alt3 = 1;
          break;
        }
        case ABRPATH: {
          alt3 = 2;
          break;
        }
        default: {
          throw new NoViableAlternative("", 2, 0, input);
        }
      }
      switch (alt3) {
        case 1: {
          root_0 = adaptor.nil();

          ParseTreeNode pathSep = (ParseTreeNode) match(input, PATHSEP, FOLLOW_PATHSEP_IN_LOCATION_PREFIX);
          Object pathSepTree = adaptor.create(pathSep);
          adaptor.addChild(root_0, pathSepTree);

          pushFollow(FOLLOW_UNION_EXPR_AFTER_PATHSEP_IN_LOCATION_PREFIX);
          UnionNode unionExpr = parseUnionExpr();
          state.backtracking--;
          adaptor.addChild(root_0, unionExpr.getValue());
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          ParseTreeNode abrPath = (ParseTreeNode) match(input, ABRPATH, FOLLOW_ABRPATH_IN_LOCATION_PREFIX);
          Object abrPathTree = adaptor.create(abrPath);
          adaptor.addChild(root_0, abrPathTree);

          pushFollow(FOLLOW_UNION_EXPR_AFTER_ABRPATH_IN_LOCATION_PREFIX);
          UnionNode unionExpr = parseUnionExpr();
          state.backtracking--;
          adaptor.addChild(root_0, unionExpr.getValue());
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class LocationPrefixNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // unionExpr : pathExpr ( ( ABRPATH | PATHSEP ) pathExpr )*
  private UnionNode parseUnionExpr() {
    UnionNode retVal = new UnionNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_PATH_EXPR_IN_UNION_EXPR);
      PathExprNode pathExpr = parsePathExpr();
      state.backtracking--;
      adaptor.addChild(root_0, pathExpr.getValue());

      // Loops while LA(1) is ABRPATH or PATHSEP, adding each separator and the next path as flat
      // siblings. NCNAME PATHSEP NCNAME ABRPATH NCNAME therefore yields five children under one
      // root rather than a nested tree. Any other token ends the loop without error and is left
      // for the caller.
      loop:
      for (;;) {
        int alt5 = 2;
        switch (input.LA(1)) {
          case ABRPATH:
          case PATHSEP: {
            alt5 = 1;
            break;
          }
        }

        switch (alt5) {
          case 1: {
            // The separator is consumed by hand rather than through match because either of two
            // types is allowed. state.failed is reset to false once the separator has been
            // consumed.
            ParseTreeNode separator = input.LT(1);
            if (input.LA(1) != ABRPATH && input.LA(1) != PATHSEP) {
              throw new UnexpectedTokenException(null, input);
            }
            input.consume();
            adaptor.addChild(root_0, adaptor.create(separator));
            state.failed = false;

            pushFollow(FOLLOW_NEXT_PATH_EXPR_IN_UNION_EXPR);
            PathExprNode nextPathExpr = parsePathExpr();
            state.backtracking--;
            adaptor.addChild(root_0, nextPathExpr.getValue());
            break;
          }
          default:
            break loop;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class UnionNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // pathExpr : nameTest step ( predicate )* | abbreviatedStep
  private PathExprNode parsePathExpr() {
    PathExprNode retVal = new PathExprNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt8;
      // Tokens that can begin a name test or step select alternative 1, with predicates allowed.
      // DOT and DOTDOT select alternative 2, which takes no predicates.
      switch (input.LA(1)) {
        case AT:
        case AXIS_NAME:
        case MUL:
        case NCNAME:
        case NODE_TYPE:
        case PROCESSING_INSTRUCTION: {
          alt8 = 1;
          break;
        }
        case DOT:
        case DOTDOT: {
          alt8 = 2;
          break;
        }
        default: {
          throw new NoViableAlternative("", 5, 0, input);
        }
      }
      switch (alt8) {
        case 1: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_NAME_TEST_IN_PATH_EXPR);
          // nameTest may consume nothing: for a bare NCNAME it contributes an empty subtree and
          // leaves the name for step. AT NCNAME LBRAC NUMBER RBRAC gives nameTest AT, step NCNAME
          // and then one predicate.
          NameTestNode nameTest = parseNameTest();
          state.backtracking--;
          adaptor.addChild(root_0, nameTest.getValue());

          pushFollow(FOLLOW_STEP_IN_PATH_EXPR);
          StepNode step = parseStep();
          state.backtracking--;
          adaptor.addChild(root_0, step.getValue());

          // Predicates repeat for as long as LBRAC follows, each appended after the step in source
          // order.
          loop:
          for (;;) {
            int alt7 = 2;
            if (input.LA(1) == LBRAC) {
              alt7 = 1;
            }

            switch (alt7) {
              case 1: {
                pushFollow(FOLLOW_PREDICATE_IN_PATH_EXPR);
                PredicateNode predicate = parsePredicate();
                state.backtracking--;
                adaptor.addChild(root_0, predicate.getValue());
                break;
              }
              default:
                break loop;
            }
          }
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_ABBREVIATED_STEP_IN_PATH_EXPR);
          AbbreviatedStepNode abbreviatedStep = parseAbbreviatedStep();
          state.backtracking--;
          adaptor.addChild(root_0, abbreviatedStep.getValue());
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class PathExprNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // nameTest : AXIS_NAME CC | ( AT )?
  private NameTestNode parseNameTest() {
    NameTestNode retVal = new NameTestNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt12;
      switch (input.LA(1)) {
        case AXIS_NAME: {
          // AXIS_NAME is ambiguous. Followed by CC it is an axis prefix (alternative 1). Followed
          // by a token that can end or continue a step, it is an ordinary name, and alternative 2
          // leaves it for step to consume. AXIS_NAME CC NCNAME takes alternative 1; AXIS_NAME
          // RBRAC takes alternative 2 and matches nothing. A second token in neither list, such as
          // LPAR or NCNAME, raises NoViableAlternative.
          switch (input.LA(2)) {
            case CC: {
              alt12 = 1;
              break;
            }
            case EOF:
            case ABRPATH:
            case COLON:
            case COMMA:
            case GE:
            case LBRAC:
            case LE:
            case LESS:
            case MINUS:
            case MORE:
            case MUL:
            case PATHSEP:
            case PIPE:
            case PLUS:
            case RBRAC:
            case RPAR:
            case NOT_EQUAL:
            case EQUALS:
            case AND:
            case DIV:
            case MOD:
            case OR: {
              alt12 = 2;
              break;
            }
            default: {
              throw new NoViableAlternative("", 7, 1, input);
            }
          }
          break;
        }
        case AT:
        case MUL:
        case NCNAME:
        case NODE_TYPE:
        case PROCESSING_INSTRUCTION: {
          alt12 = 2;
          break;
        }
        default: {
          throw new NoViableAlternative("", 7, 0, input);
        }
      }
      switch (alt12) {
        case 1: {
          root_0 = adaptor.nil();

          ParseTreeNode axisName = (ParseTreeNode) match(input, AXIS_NAME, FOLLOW_AXIS_NAME_IN_NAME_TEST);
          Object axisNameTree = adaptor.create(axisName);
          adaptor.addChild(root_0, axisNameTree);

          ParseTreeNode cc = (ParseTreeNode) match(input, CC, FOLLOW_CC_IN_NAME_TEST);
          Object ccTree = adaptor.create(cc);
          adaptor.addChild(root_0, ccTree);
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          // AT is optional. When it is absent this alternative consumes nothing, and setStop below
          // records the token before this rule's start token as the stop.
          if (input.LA(1) == AT) {
            ParseTreeNode at = (ParseTreeNode) match(input, AT, FOLLOW_AT_IN_NAME_TEST);
            Object atTree = adaptor.create(at);
            adaptor.addChild(root_0, atTree);
          }
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class NameTestNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // step : nodeOrStep | NODE_TYPE | PROCESSING_INSTRUCTION LPAR LITERAL RPAR
  private StepNode parseStep() {
    StepNode retVal = new StepNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt13;
      // AT is not in this list, so any AT must already have been taken by nameTest. After
      // AXIS_NAME CC, a second AT therefore fails here.
      switch (input.LA(1)) {
        case AXIS_NAME:
        case MUL:
        case NCNAME: {
          alt13 = 1;
          break;
        }
        case NODE_TYPE: {
          alt13 = 2;
          break;
        }
        case PROCESSING_INSTRUCTION: {
          alt13 = 3;
          break;
        }
        default: {
          throw new NoViableAlternative("", 8, 0, input);
        }
      }
      switch (alt13) {
        case 1: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_NODE_OR_STEP_IN_STEP);
          NodeOrStepNode nodeOrStep = parseNodeOrStep();
          state.backtracking--;
          adaptor.addChild(root_0, nodeOrStep.getValue());
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          // NODE_TYPE is taken alone; no parentheses after it are consumed by this rule.
          ParseTreeNode nodeType = (ParseTreeNode) match(input, NODE_TYPE, FOLLOW_NODE_TYPE_IN_STEP);
          Object nodeTypeTree = adaptor.create(nodeType);
          adaptor.addChild(root_0, nodeTypeTree);
          break;
        }
        case 3: {
          root_0 = adaptor.nil();

          // PROCESSING_INSTRUCTION must be followed by exactly LPAR LITERAL RPAR. An empty pair of
          // parentheses fails at the LITERAL match and is handled by this rule's catch.
          ParseTreeNode processingInstruction = (ParseTreeNode) match(input, PROCESSING_INSTRUCTION, FOLLOW_PROCESSING_INSTRUCTION_IN_STEP);
          Object processingInstructionTree = adaptor.create(processingInstruction);
          adaptor.addChild(root_0, processingInstructionTree);

          ParseTreeNode lpar = (ParseTreeNode) match(input, LPAR, FOLLOW_LPAR_IN_STEP);
          Object lparTree = adaptor.create(lpar);
          adaptor.addChild(root_0, lparTree);

          ParseTreeNode literal = (ParseTreeNode) match(input, LITERAL, FOLLOW_LITERAL_IN_STEP);
          Object literalTree = adaptor.create(literal);
          adaptor.addChild(root_0, literalTree);

          ParseTreeNode rpar = (ParseTreeNode) match(input, RPAR, FOLLOW_RPAR_IN_STEP);
          Object rparTree = adaptor.create(rpar);
          adaptor.addChild(root_0, rparTree);
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class StepNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // predicate : LBRAC expr RBRAC
  private PredicateNode parsePredicate() {
    PredicateNode retVal = new PredicateNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      // The brackets are kept as children around the inner expression. Because expr runs the full
      // precedence chain, predicates can nest, with an inner LBRAC recursing back through
      // pathExpr.
      ParseTreeNode lbrac = (ParseTreeNode) match(input, LBRAC, FOLLOW_LBRAC_IN_PREDICATE);
      Object lbracTree = adaptor.create(lbrac);
      adaptor.addChild(root_0, lbracTree);

      pushFollow(FOLLOW_EXPR_IN_PREDICATE);
      ExprNode expr = parseExpr();
      state.backtracking--;
      adaptor.addChild(root_0, expr.getValue());

      ParseTreeNode rbrac = (ParseTreeNode) match(input, RBRAC, FOLLOW_RBRAC_IN_PREDICATE);
      Object rbracTree = adaptor.create(rbrac);
      adaptor.addChild(root_0, rbracTree);

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class PredicateNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // abbreviatedStep : DOT | DOTDOT
  private AbbreviatedStepNode parseAbbreviatedStep() {
    AbbreviatedStepNode retVal = new AbbreviatedStepNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      ParseTreeNode dot = input.LT(1);
      // DOT and DOTDOT are consecutive types (12 and 13), so this single range test accepts
      // exactly those two.
      if (input.LA(1) < DOT || input.LA(1) > DOTDOT) {
        throw new UnexpectedTokenException(null, input);
      }
      input.consume();
      adaptor.addChild(root_0, adaptor.create(dot));
      state.failed = false;

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class AbbreviatedStepNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // expr : args
  private ExprNode parseExpr() {
    // expr adds one wrapper level over args. It is the entry point used by root, predicate,
    // primary and functionCall, so changes to operator handling belong in args and below.
    ExprNode retVal = new ExprNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_ARGS_IN_EXPR);
      ArgsNode args = parseArgs();
      state.backtracking--;
      adaptor.addChild(root_0, args.getValue());

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class ExprNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // primary : variableReference | LPAR expr RPAR | LITERAL | NUMBER | functionCall
  private PrimaryNode parsePrimary() {
    // Alternatives are numbered in grammar order, not in the order tested: DOLLAR is 1, LPAR 2,
    // LITERAL 3, NUMBER 4, and AXIS_NAME or NCNAME 5. A name here is always parsed as a function
    // call. That works only because stepOrName sends a name to callChain when LPAR follows it,
    // directly or after a prefix.
    PrimaryNode retVal = new PrimaryNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt34;
      switch (input.LA(1)) {
        case AXIS_NAME:
        case NCNAME: {
          alt34 = 5;
          break;
        }
        case LITERAL: {
          alt34 = 3;
          break;
        }
        case LPAR: {
          alt34 = 2;
          break;
        }
        case NUMBER: {
          alt34 = 4;
          break;
        }
        case DOLLAR: {
          alt34 = 1;
          break;
        }
        default: {
          throw new NoViableAlternative("", 9, 0, input);
        }
      }
      switch (alt34) {
        case 1: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_VARIABLE_REFERENCE_IN_PRIMARY);
          VariableReferenceNode variableReference = parseVariableReference();
          state.backtracking--;
          adaptor.addChild(root_0, variableReference.getValue());
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          // Parentheses restart at expr, so LPAR NUMBER PLUS NUMBER RPAR becomes one primary.
          // callChain can then attach predicates to it and ref can then use it as a multiplicative
          // operand.
          ParseTreeNode lpar = (ParseTreeNode) match(input, LPAR, FOLLOW_LPAR_IN_PRIMARY);
          Object lparTree = adaptor.create(lpar);
          adaptor.addChild(root_0, lparTree);

          pushFollow(FOLLOW_EXPR_IN_PRIMARY);
          ExprNode expr = parseExpr();
          state.backtracking--;
          adaptor.addChild(root_0, expr.getValue());

          ParseTreeNode rpar = (ParseTreeNode) match(input, RPAR, FOLLOW_RPAR_IN_PRIMARY);
          Object rparTree = adaptor.create(rpar);
          adaptor.addChild(root_0, rparTree);
          break;
        }
        case 3: {
          root_0 = adaptor.nil();

          ParseTreeNode literal = (ParseTreeNode) match(input, LITERAL, FOLLOW_LITERAL_IN_PRIMARY);
          Object literalTree = adaptor.create(literal);
          adaptor.addChild(root_0, literalTree);
          break;
        }
        case 4: {
          root_0 = adaptor.nil();

          ParseTreeNode number = (ParseTreeNode) match(input, NUMBER, FOLLOW_NUMBER_IN_PRIMARY);
          Object numberTree = adaptor.create(number);
          adaptor.addChild(root_0, numberTree);
          break;
        }
        case 5: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_FUNCTION_CALL_IN_PRIMARY);
          FunctionCallNode functionCall = parseFunctionCall();
          state.backtracking--;
          adaptor.addChild(root_0, functionCall.getValue());
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class PrimaryNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // functionCall : functionName LPAR ( expr ( COMMA expr )* )? RPAR
  private FunctionCallNode parseFunctionCall() {
    FunctionCallNode retVal = new FunctionCallNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_FUNCTION_NAME_IN_FUNCTION_CALL);
      FunctionNameNode functionName = parseFunctionName();
      state.backtracking--;
      adaptor.addChild(root_0, functionName.getValue());

      ParseTreeNode lpar = (ParseTreeNode) match(input, LPAR, FOLLOW_LPAR_IN_FUNCTION_CALL);
      Object lparTree = adaptor.create(lpar);
      adaptor.addChild(root_0, lparTree);

      // Arguments are optional. The ranges cover every token that can begin expr: LITERAL to MINUS
      // spans LITERAL, LPAR and MINUS, and NODE_TYPE to PATHSEP spans NODE_TYPE, NUMBER and
      // PATHSEP. When LA(1) is RPAR the list is skipped and the call has no arguments.
      int la1 = input.LA(1);
      if (la1 == ABRPATH || (la1 >= AT && la1 <= AXIS_NAME) || (la1 >= DOT && la1 <= DOTDOT)
          || (la1 >= LITERAL && la1 <= MINUS) || (la1 >= MUL && la1 <= NCNAME)
          || (la1 >= NODE_TYPE && la1 <= PATHSEP) || la1 == DOLLAR || la1 == PROCESSING_INSTRUCTION) {
        pushFollow(FOLLOW_EXPR_IN_FUNCTION_CALL);
        ExprNode expr = parseExpr();
        state.backtracking--;
        adaptor.addChild(root_0, expr.getValue());

        // Each further argument needs a COMMA first, and the commas stay in the tree between
        // argument subtrees. NCNAME LPAR LITERAL COMMA NUMBER RPAR yields six children: name,
        // LPAR, expr, COMMA, expr and RPAR.
        loop:
        for (;;) {
          int alt40 = 2;
          if (input.LA(1) == COMMA) {
            alt40 = 1;
          }

          switch (alt40) {
            case 1: {
              ParseTreeNode comma = (ParseTreeNode) match(input, COMMA, FOLLOW_COMMA_IN_FUNCTION_CALL);
              Object commaTree = adaptor.create(comma);
              adaptor.addChild(root_0, commaTree);

              pushFollow(FOLLOW_NEXT_EXPR_IN_FUNCTION_CALL);
              ExprNode nextExpr = parseExpr();
              state.backtracking--;
              adaptor.addChild(root_0, nextExpr.getValue());
              break;
            }
            default:
              break loop;
          }
        }
      }

      // A COMMA directly before RPAR sends parseExpr an RPAR it cannot start with. The error is
      // raised and recovered in ref, the innermost rule that checks its first token, before this
      // RPAR match runs.
      ParseTreeNode rpar = (ParseTreeNode) match(input, RPAR, FOLLOW_RPAR_IN_FUNCTION_CALL);
      Object rparTree = adaptor.create(rpar);
      adaptor.addChild(root_0, rparTree);

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class FunctionCallNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // argument : stepOrName ( PIPE argument )? | PATHSEP PIPE argument
  private ArgumentNode parseArgument() {
    ArgumentNode retVal = new ArgumentNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt17;
      // The large test lists the tokens that can begin stepOrName. Unlike ref's test, its LITERAL
      // range stops at LPAR, so MINUS cannot start an argument; tail has already consumed any
      // leading MINUS. A PATHSEP falls outside the list and needs LA(2). PIPE selects alternative
      // 2, a step start selects alternative 1 as a rooted path, and anything else raises
      // NoViableAlternative.
      int la1 = input.LA(1);
      if (la1 != ABRPATH && (la1 < AT || la1 > AXIS_NAME) && (la1 < DOT || la1 > DOTDOT)
          && (la1 < LITERAL || la1 > LPAR) && (la1 < MUL || la1 > NCNAME) && (la1 < NODE_TYPE || la1 > NUMBER)
          && la1 != DOLLAR && la1 != PROCESSING_INSTRUCTION) {
        if (la1 != PATHSEP) {
          throw new NoViableAlternative("", 13, 0, input);
        }
        int la2 = input.LA(2);
        if (la2 == PIPE) {
          alt17 = 2;
        } else {
          // Only step starts are accepted: AT, AXIS_NAME, DOT, DOTDOT, MUL, NCNAME, NODE_TYPE and
          // PROCESSING_INSTRUCTION. ABRPATH and a second PATHSEP are not among them, so PATHSEP
          // PATHSEP fails here.
          if ((la2 < AT || la2 > AXIS_NAME) && (la2 < DOT || la2 > DOTDOT) && (la2 < MUL || la2 > NCNAME)
              && la2 != NODE_TYPE && la2 != PROCESSING_INSTRUCTION) {
            throw new NoViableAlternative("", 13, 2, input);
          }
          alt17 = 1;
        }
      } else {
        alt17 = 1;
      }
      switch (alt17) {
        case 1: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_STEP_OR_NAME_IN_ARGUMENT);
          StepOrNameNode stepOrName = parseStepOrName();
          state.backtracking--;
          adaptor.addChild(root_0, stepOrName.getValue());

          // The union continues by recursion, so X PIPE Y PIPE Z nests as X, PIPE, argument(Y,
          // PIPE, argument(Z)) rather than forming a flat list.
          if (input.LA(1) == PIPE) {
            ParseTreeNode pipe = (ParseTreeNode) match(input, PIPE, FOLLOW_PIPE_IN_ARGUMENT);
            Object pipeTree = adaptor.create(pipe);
            adaptor.addChild(root_0, pipeTree);

            pushFollow(FOLLOW_ARGUMENT_AFTER_PIPE_IN_ARGUMENT);
            ArgumentNode argument = parseArgument();
            state.backtracking--;
            adaptor.addChild(root_0, argument.getValue());
          }
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          // Here a lone PATHSEP, with no step after it, stands as the left operand of PIPE, and
          // the right side is parsed as a full argument.
          ParseTreeNode pathSep = (ParseTreeNode) match(input, PATHSEP, FOLLOW_PATHSEP_IN_ARGUMENT);
          Object pathSepTree = adaptor.create(pathSep);
          adaptor.addChild(root_0, pathSepTree);

          ParseTreeNode pipe = (ParseTreeNode) match(input, PIPE, FOLLOW_PIPE_AFTER_PATHSEP_IN_ARGUMENT);
          Object pipeTree = adaptor.create(pipe);
          adaptor.addChild(root_0, pipeTree);

          pushFollow(FOLLOW_ARGUMENT_AFTER_PATHSEP_IN_ARGUMENT);
          ArgumentNode argument = parseArgument();
          state.backtracking--;
          adaptor.addChild(root_0, argument.getValue());
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class ArgumentNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // stepOrName : orExpr | callChain ( ( ABRPATH | PATHSEP ) unionExpr )?
  private StepOrNameNode parseStepOrName() {
    StepOrNameNode retVal = new StepOrNameNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt21;
      // One token usually decides, but a name needs more context. After AXIS_NAME or NCNAME, LPAR
      // means a function call (alternative 2), COLON defers to predictAfterPrefix, and a token
      // that can follow a step means a path (alternative 1). Only AXIS_NAME also accepts CC, as an
      // axis. NCNAME LPAR RPAR picks 2; NCNAME LBRAC picks 1.
      switch (input.LA(1)) {
        case ABRPATH:
        case AT:
        case DOT:
        case DOTDOT:
        case MUL:
        case NODE_TYPE:
        case PATHSEP:
        case PROCESSING_INSTRUCTION: {
          alt21 = 1;
          break;
        }
        case AXIS_NAME: {
          switch (input.LA(2)) {
            case EOF:
            case ABRPATH:
            case CC:
            case COMMA:
            case GE:
            case LBRAC:
            case LE:
            case LESS:
            case MINUS:
            case MORE:
            case MUL:
            case PATHSEP:
            case PIPE:
            case PLUS:
            case RBRAC:
            case RPAR:
            case NOT_EQUAL:
            case EQUALS:
            case AND:
            case DIV:
            case MOD:
            case OR: {
              alt21 = 1;
              break;
            }
            case COLON: {
              // A COLON after the name could start either a prefixed step or a prefixed call, and
              // only LA(3) and LA(4) settle which.
              alt21 = predictAfterPrefix();
              break;
            }
            case LPAR: {
              alt21 = 2;
              break;
            }
            default: {
              throw new NoViableAlternative("", 15, 1, input);
            }
          }
          break;
        }
        // These tokens can only begin a primary, so they go straight to callChain.
        case LITERAL:
        case LPAR:
        case NUMBER:
        case DOLLAR: {
          alt21 = 2;
          break;
        }
        case NCNAME: {
          switch (input.LA(2)) {
            case EOF:
            case ABRPATH:
            case COMMA:
            case GE:
            case LBRAC:
            case LE:
            case LESS:
            case MINUS:
            case MORE:
            case MUL:
            case PATHSEP:
            case PIPE:
            case PLUS:
            case RBRAC:
            case RPAR:
            case NOT_EQUAL:
            case EQUALS:
            case AND:
            case DIV:
            case MOD:
            case OR: {
              alt21 = 1;
              break;
            }
            case COLON: {
              alt21 = predictAfterPrefix();
              break;
            }
            case LPAR: {
              alt21 = 2;
              break;
            }
            default: {
              throw new NoViableAlternative("", 15, 3, input);
            }
          }
          break;
        }
        default: {
          throw new NoViableAlternative("", 15, 0, input);
        }
      }
      switch (alt21) {
        case 1: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_OR_EXPR_IN_STEP_OR_NAME);
          OrExprNode orExpr = parseOrExpr();
          state.backtracking--;
          adaptor.addChild(root_0, orExpr.getValue());
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_CALL_CHAIN_IN_STEP_OR_NAME);
          CallChainNode callChain = parseCallChain();
          state.backtracking--;
          adaptor.addChild(root_0, callChain.getValue());

          // A call chain may be followed by one separator and a relative path, as in DOLLAR NCNAME
          // PATHSEP NCNAME. Only one separator is taken here, but unionExpr itself loops over any
          // further separators.
          int la1 = input.LA(1);
          if (la1 == ABRPATH || la1 == PATHSEP) {
            ParseTreeNode separator = input.LT(1);
            if (input.LA(1) != ABRPATH && input.LA(1) != PATHSEP) {
              throw new UnexpectedTokenException(null, input);
            }
            input.consume();
            adaptor.addChild(root_0, adaptor.create(separator));
            state.failed = false;

            pushFollow(FOLLOW_UNION_EXPR_IN_STEP_OR_NAME);
            UnionNode unionExpr = parseUnionExpr();
            state.backtracking--;
            adaptor.addChild(root_0, unionExpr.getValue());
          }
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  // Decides between a prefixed name test (1) and a prefixed function call (2) after "name COLON".
  private int predictAfterPrefix() throws ParseException2 {
    // Called once LA(1) is a name and LA(2) is COLON. A MUL at LA(3) means a prefixed wildcard
    // step. Otherwise LA(3) must be a name and LA(4) decides: LPAR means a prefixed call, and a
    // token that can follow a step means a prefixed name test. NCNAME COLON NCNAME LPAR returns 2;
    // NCNAME COLON NCNAME LBRAC returns 1. Its exceptions are caught by parseStepOrName's handler,
    // because the call sits inside that try.
    int la3 = input.LA(3);
    if (la3 == MUL) {
      return 1;
    }
    if (la3 != AXIS_NAME && la3 != NCNAME) {
      throw new NoViableAlternative("", 15, 5, input);
    }
    int la4 = input.LA(4);
    // The ranges are compact token lists. GE to LESS covers GE, LBRAC, LE and LESS; MINUS to MUL
    // covers MINUS, MORE and MUL; PATHSEP to PLUS covers PATHSEP, PIPE and PLUS; EQUALS to OR
    // covers EQUALS, AND, DIV, MOD and OR.
    if (la4 == EOF || la4 == ABRPATH || la4 == COMMA || (la4 >= GE && la4 <= LESS)
        || (la4 >= MINUS && la4 <= MUL) || (la4 >= PATHSEP && la4 <= PLUS) || (la4 >= RBRAC && la4 <= RPAR)
        || la4 == NOT_EQUAL || (la4 >= EQUALS && la4 <= OR)) {
      return 1;
    }
    if (la4 == LPAR) {
      return 2;
    }
    throw new NoViableAlternative("", 15, 6, input);
  }

  private static class StepOrNameNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // callChain : primary ( predicate )*
  private CallChainNode parseCallChain() {
    CallChainNode retVal = new CallChainNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_PRIMARY_IN_CALL_CHAIN);
      PrimaryNode primary = parsePrimary();
      state.backtracking--;
      adaptor.addChild(root_0, primary.getValue());

      // Predicates after a primary repeat while LBRAC follows, so NCNAME LPAR RPAR LBRAC NUMBER
      // RBRAC filters the call result. Any other token ends the loop silently.
      loop:
      for (;;) {
        int alt22 = 2;
        if (input.LA(1) == LBRAC) {
          alt22 = 1;
        }

        switch (alt22) {
          case 1: {
            pushFollow(FOLLOW_PREDICATE_IN_CALL_CHAIN);
            PredicateNode predicate = parsePredicate();
            state.backtracking--;
            adaptor.addChild(root_0, predicate.getValue());
            break;
          }
          default:
            break loop;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class CallChainNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // args : segment ( OR segment )*
  private ArgsNode parseArgs() {
    ArgsNode retVal = new ArgsNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_SEGMENT_IN_ARGS);
      SegmentNode segment = parseSegment();
      state.backtracking--;
      adaptor.addChild(root_0, segment.getValue());

      // OR has the lowest precedence. Each OR splits the expression into segments, kept as flat
      // siblings with the OR tokens between them, so three segments give five children. segment,
      // filter, nodeList and term use the same flat loop shape for their own operators.
      loop:
      for (;;) {
        int alt23 = 2;
        if (input.LA(1) == OR) {
          alt23 = 1;
        }

        switch (alt23) {
          case 1: {
            ParseTreeNode or = (ParseTreeNode) match(input, OR, FOLLOW_OR_IN_ARGS);
            Object orTree = adaptor.create(or);
            adaptor.addChild(root_0, orTree);

            pushFollow(FOLLOW_NEXT_SEGMENT_IN_ARGS);
            SegmentNode nextSegment = parseSegment();
            state.backtracking--;
            adaptor.addChild(root_0, nextSegment.getValue());
            break;
          }
          default:
            break loop;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class ArgsNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // segment : filter ( AND filter )*
  private SegmentNode parseSegment() {
    SegmentNode retVal = new SegmentNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_FILTER_IN_SEGMENT);
      FilterNode filter = parseFilter();
      state.backtracking--;
      adaptor.addChild(root_0, filter.getValue());

      // AND binds tighter than OR because each segment is parsed whole before args looks for OR. X
      // OR Y AND Z therefore groups Y AND Z inside the second segment.
      loop:
      for (;;) {
        int alt24 = 2;
        if (input.LA(1) == AND) {
          alt24 = 1;
        }

        switch (alt24) {
          case 1: {
            ParseTreeNode and = (ParseTreeNode) match(input, AND, FOLLOW_AND_IN_SEGMENT);
            Object andTree = adaptor.create(and);
            adaptor.addChild(root_0, andTree);

            pushFollow(FOLLOW_NEXT_FILTER_IN_SEGMENT);
            FilterNode nextFilter = parseFilter();
            state.backtracking--;
            adaptor.addChild(root_0, nextFilter.getValue());
            break;
          }
          default:
            break loop;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class SegmentNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // filter : nodeList ( ( NOT_EQUAL | EQUALS ) nodeList )*
  private FilterNode parseFilter() {
    FilterNode retVal = new FilterNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_NODE_LIST_IN_FILTER);
      NodeListNode nodeList = parseNodeList();
      state.backtracking--;
      adaptor.addChild(root_0, nodeList.getValue());

      loop:
      for (;;) {
        int alt26 = 2;
        // NOT_EQUAL and EQUALS share one level and chain left to right as siblings. X EQUALS Y
        // NOT_EQUAL Z gives three node lists and two operators under one root.
        int la1 = input.LA(1);
        if (la1 == NOT_EQUAL || la1 == EQUALS) {
          alt26 = 1;
        }

        switch (alt26) {
          case 1: {
            ParseTreeNode operator = input.LT(1);
            if (input.LA(1) != NOT_EQUAL && input.LA(1) != EQUALS) {
              throw new UnexpectedTokenException(null, input);
            }
            input.consume();
            adaptor.addChild(root_0, adaptor.create(operator));
            state.failed = false;

            pushFollow(FOLLOW_NEXT_NODE_LIST_IN_FILTER);
            NodeListNode nextNodeList = parseNodeList();
            state.backtracking--;
            adaptor.addChild(root_0, nextNodeList.getValue());
            break;
          }
          default:
            break loop;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class FilterNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // nodeList : term ( ( GE | LE | LESS | MORE ) term )*
  private NodeListNode parseNodeList() {
    NodeListNode retVal = new NodeListNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_TERM_IN_NODE_LIST);
      TermNode term = parseTerm();
      state.backtracking--;
      adaptor.addChild(root_0, term.getValue());

      loop:
      for (;;) {
        int alt28 = 2;
        int la1 = input.LA(1);
        // This condition relies on && binding tighter than ||, and on LE and LESS being
        // consecutive (16 and 17). GE (14) and MORE (21) are tested singly because LBRAC, LITERAL,
        // LPAR and MINUS lie between them and must not count as relational operators.
        if (la1 == GE || la1 >= LE && la1 <= LESS || la1 == MORE) {
          alt28 = 1;
        }

        switch (alt28) {
          case 1: {
            ParseTreeNode operator = input.LT(1);
            if (input.LA(1) != GE && (input.LA(1) < LE || input.LA(1) > LESS) && input.LA(1) != MORE) {
              throw new UnexpectedTokenException(null, input);
            }
            input.consume();
            adaptor.addChild(root_0, adaptor.create(operator));
            state.failed = false;

            pushFollow(FOLLOW_NEXT_TERM_IN_NODE_LIST);
            TermNode nextTerm = parseTerm();
            state.backtracking--;
            adaptor.addChild(root_0, nextTerm.getValue());
            break;
          }
          default:
            break loop;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class NodeListNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // term : ref ( ( MINUS | PLUS ) ref )*
  private TermNode parseTerm() {
    TermNode retVal = new TermNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_REF_IN_TERM);
      RefNode ref = parseRef();
      state.backtracking--;
      adaptor.addChild(root_0, ref.getValue());

      loop:
      for (;;) {
        int alt29 = 2;
        int la1 = input.LA(1);
        // MINUS here is binary; a MINUS at the start of a ref is left to tail as a unary sign. In
        // NUMBER MINUS MINUS NUMBER, the first MINUS is this operator and the second is taken by
        // the next ref's tail.
        if (la1 == MINUS || la1 == PLUS) {
          alt29 = 1;
        }

        switch (alt29) {
          case 1: {
            ParseTreeNode operator = input.LT(1);
            if (input.LA(1) != MINUS && input.LA(1) != PLUS) {
              throw new UnexpectedTokenException(null, input);
            }
            input.consume();
            adaptor.addChild(root_0, adaptor.create(operator));
            state.failed = false;

            pushFollow(FOLLOW_NEXT_REF_IN_TERM);
            RefNode nextRef = parseRef();
            state.backtracking--;
            adaptor.addChild(root_0, nextRef.getValue());
            break;
          }
          default:
            break loop;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class TermNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // ref : tail ( ( MUL | DIV | MOD ) ref )? | PATHSEP ( ( DIV | MOD ) ref )?
  private RefNode parseRef() {
    RefNode retVal = new RefNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt32;
      // Tokens in this set can begin tail, including MINUS as a unary sign, and always choose
      // alternative 1. A PATHSEP needs LA(2). A step start or PIPE still means alternative 1,
      // because argument reads it as a rooted path or as PATHSEP PIPE. A token that can only
      // follow an operand means a bare PATHSEP, alternative 2. So PATHSEP MUL is a path with a
      // wildcard step, while PATHSEP DIV NUMBER is a bare PATHSEP divided by NUMBER.
      int la1 = input.LA(1);
      if (la1 != ABRPATH && (la1 < AT || la1 > AXIS_NAME) && (la1 < DOT || la1 > DOTDOT)
          && (la1 < LITERAL || la1 > MINUS) && (la1 < MUL || la1 > NCNAME) && (la1 < NODE_TYPE || la1 > NUMBER)
          && la1 != DOLLAR && la1 != PROCESSING_INSTRUCTION) {
        if (la1 != PATHSEP) {
          throw new NoViableAlternative("", 24, 0, input);
        }
        int la2 = input.LA(2);
        if ((la2 >= AT && la2 <= AXIS_NAME) || (la2 >= DOT && la2 <= DOTDOT) || (la2 >= MUL && la2 <= NCNAME)
            || la2 == NODE_TYPE || la2 == PIPE || la2 == PROCESSING_INSTRUCTION) {
          alt32 = 1;
        } else {
          // These are the tokens that can follow a complete ref. A PATHSEP followed by anything
          // else, such as LITERAL or LBRAC, raises NoViableAlternative.
          if (la2 != EOF && la2 != COMMA && la2 != GE && (la2 < LE || la2 > LESS) && (la2 < MINUS || la2 > MORE)
              && la2 != PLUS && (la2 < RBRAC || la2 > RPAR) && la2 != NOT_EQUAL && (la2 < EQUALS || la2 > OR)) {
            throw new NoViableAlternative("", 24, 2, input);
          }
          alt32 = 2;
        }
      } else {
        alt32 = 1;
      }
      switch (alt32) {
        case 1: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_TAIL_IN_REF);
          TailNode tail = parseTail();
          state.backtracking--;
          adaptor.addChild(root_0, tail.getValue());

          // The right operand is another ref, so multiplicative chains nest to the right: X MUL Y
          // DIV Z becomes X, MUL, ref(Y, DIV, ref(Z)). MUL is read as an operator here only after
          // a complete tail; at the start of a step, nodeOrStep has already taken it as a
          // wildcard.
          int next = input.LA(1);
          if (next == MUL || next >= DIV && next <= MOD) {
            ParseTreeNode operator = input.LT(1);
            if (input.LA(1) != MUL && (input.LA(1) < DIV || input.LA(1) > MOD)) {
              throw new UnexpectedTokenException(null, input);
            }
            input.consume();
            adaptor.addChild(root_0, adaptor.create(operator));
            state.failed = false;

            pushFollow(FOLLOW_REF_AFTER_OPERATOR_IN_REF);
            RefNode ref = parseRef();
            state.backtracking--;
            adaptor.addChild(root_0, ref.getValue());
          }
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          ParseTreeNode pathSep = (ParseTreeNode) match(input, PATHSEP, FOLLOW_PATHSEP_IN_REF);
          Object pathSepTree = adaptor.create(pathSep);
          adaptor.addChild(root_0, pathSepTree);

          // After a bare PATHSEP only DIV or MOD may follow as an operator. Any other token ends
          // the rule with the PATHSEP as its only child.
          int next = input.LA(1);
          if (next >= DIV && next <= MOD) {
            ParseTreeNode operator = input.LT(1);
            if (input.LA(1) >= DIV && input.LA(1) <= MOD) {
              input.consume();
              adaptor.addChild(root_0, adaptor.create(operator));
              state.failed = false;

              pushFollow(FOLLOW_REF_AFTER_PATHSEP_IN_REF);
              RefNode ref = parseRef();
              state.backtracking--;
              adaptor.addChild(root_0, ref.getValue());
            } else {
              throw new UnexpectedTokenException(null, input);
            }
          }
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class RefNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // tail : ( MINUS )* argument
  private TailNode parseTail() {
    TailNode retVal = new TailNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      // Any number of leading MINUS tokens is kept, each as its own child before the argument, so
      // MINUS MINUS NUMBER gives three children. With no MINUS the argument is the only child.
      loop:
      for (;;) {
        int alt33 = 2;
        if (input.LA(1) == MINUS) {
          alt33 = 1;
        }

        switch (alt33) {
          case 1: {
            ParseTreeNode minus = (ParseTreeNode) match(input, MINUS, FOLLOW_MINUS_IN_TAIL);
            Object minusTree = adaptor.create(minus);
            adaptor.addChild(root_0, minusTree);
            break;
          }
          default:
            break loop;
        }
      }

      pushFollow(FOLLOW_ARGUMENT_IN_TAIL);
      ArgumentNode argument = parseArgument();
      state.backtracking--;
      adaptor.addChild(root_0, argument.getValue());

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class TailNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // qName : ncName ( COLON ncName )?
  private QNameNode parseQName() {
    QNameNode retVal = new QNameNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      pushFollow(FOLLOW_NCNAME_IN_QNAME);
      NCNameNode prefix = parseNCName();
      state.backtracking--;
      adaptor.addChild(root_0, prefix.getValue());

      // The second part is taken whenever COLON follows the first name, so NCNAME COLON NCNAME
      // yields three children. A COLON followed by something other than a name fails inside
      // parseNCName.
      if (input.LA(1) == COLON) {
        ParseTreeNode colon = (ParseTreeNode) match(input, COLON, FOLLOW_COLON_IN_QNAME);
        Object colonTree = adaptor.create(colon);
        adaptor.addChild(root_0, colonTree);

        pushFollow(FOLLOW_LOCAL_NCNAME_IN_QNAME);
        NCNameNode localName = parseNCName();
        state.backtracking--;
        adaptor.addChild(root_0, localName.getValue());
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class QNameNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // functionName : qName
  private FunctionNameNode parseFunctionName() {
    FunctionNameNode retVal = new FunctionNameNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      // A single wrapper around qName; functionCall uses it for the name before LPAR.
      pushFollow(FOLLOW_QNAME_IN_FUNCTION_NAME);
      QNameNode qName = parseQName();
      state.backtracking--;
      adaptor.addChild(root_0, qName.getValue());

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class FunctionNameNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // variableReference : DOLLAR qName
  private VariableReferenceNode parseVariableReference() {
    VariableReferenceNode retVal = new VariableReferenceNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      // DOLLAR is kept as the first child and the qName tree, possibly prefixed, as the second.
      ParseTreeNode dollar = (ParseTreeNode) match(input, DOLLAR, FOLLOW_DOLLAR_IN_VARIABLE_REFERENCE);
      Object dollarTree = adaptor.create(dollar);
      adaptor.addChild(root_0, dollarTree);

      pushFollow(FOLLOW_QNAME_IN_VARIABLE_REFERENCE);
      QNameNode qName = parseQName();
      state.backtracking--;
      adaptor.addChild(root_0, qName.getValue());

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class VariableReferenceNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // nodeOrStep : MUL | ncName COLON MUL | qName
  private NodeOrStepNode parseNodeOrStep() {
    NodeOrStepNode retVal = new NodeOrStepNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = null;
      int alt;
      // Tells three shapes apart by looking up to LA(3): MUL alone; name COLON MUL, a prefixed
      // wildcard; and a qName, either name COLON name or a lone name. NCNAME COLON MUL picks 2,
      // AXIS_NAME COLON NCNAME picks 3, and NCNAME RBRAC picks 3.
      int la1 = input.LA(1);
      if (la1 == MUL) {
        alt = 1;
      } else {
        if (la1 != AXIS_NAME && la1 != NCNAME) {
          throw new NoViableAlternative("", 27, 0, input);
        }
        int la2 = input.LA(2);
        if (la2 == COLON) {
          int la3 = input.LA(3);
          if (la3 == MUL) {
            alt = 2;
          } else {
            if (la3 != AXIS_NAME && la3 != NCNAME) {
              throw new NoViableAlternative("", 27, 3, input);
            }
            alt = 3;
          }
        } else {
          // This is the same follow-token list predictAfterPrefix uses for LA(4). LBRAC is
          // included through the GE to LESS range, so a lone name followed by predicates is
          // accepted.
          if (la2 != EOF && la2 != ABRPATH && la2 != COMMA && (la2 < GE || la2 > LESS) && (la2 < MINUS || la2 > MUL)
              && (la2 < PATHSEP || la2 > PLUS) && (la2 < RBRAC || la2 > RPAR) && la2 != NOT_EQUAL
              && (la2 < EQUALS || la2 > OR)) {
            throw new NoViableAlternative("", 27, 2, input);
          }
          alt = 3;
        }
      }
      switch (alt) {
        case 1: {
          root_0 = adaptor.nil();

          ParseTreeNode mul = (ParseTreeNode) match(input, MUL, FOLLOW_MUL_IN_NODE_OR_STEP);
          Object mulTree = adaptor.create(mul);
          adaptor.addChild(root_0, mulTree);
          break;
        }
        case 2: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_NCNAME_IN_NODE_OR_STEP);
          // The prefix goes through parseNCName, which also accepts AXIS_NAME, so an axis word can
          // serve as a prefix.
          NCNameNode prefix = parseNCName();
          state.backtracking--;
          adaptor.addChild(root_0, prefix.getValue());

          ParseTreeNode colon = (ParseTreeNode) match(input, COLON, FOLLOW_COLON_IN_NODE_OR_STEP);
          Object colonTree = adaptor.create(colon);
          adaptor.addChild(root_0, colonTree);

          ParseTreeNode mul = (ParseTreeNode) match(input, MUL, FOLLOW_PREFIXED_MUL_IN_NODE_OR_STEP);
          Object mulTree = adaptor.create(mul);
          adaptor.addChild(root_0, mulTree);
          break;
        }
        case 3: {
          root_0 = adaptor.nil();

          pushFollow(FOLLOW_QNAME_IN_NODE_OR_STEP);
          QNameNode qName = parseQName();
          state.backtracking--;
          adaptor.addChild(root_0, qName.getValue());
          break;
        }
      }

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class NodeOrStepNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  // ncName : AXIS_NAME | NCNAME
  private NCNameNode parseNCName() {
    NCNameNode retVal = new NCNameNode();
    retVal.setStart(input.LT(1));
    try {
      Object root_0 = adaptor.nil();

      // Accepts either AXIS_NAME or NCNAME, so words lexed as axis names can still act as plain
      // names, function names, variable names or prefixes. The token is consumed by hand because
      // two types are allowed.
      ParseTreeNode name = input.LT(1);
      if (input.LA(1) != AXIS_NAME && input.LA(1) != NCNAME) {
        throw new UnexpectedTokenException(null, input);
      }
      input.consume();
      adaptor.addChild(root_0, adaptor.create(name));
      state.failed = false;

      retVal.setStop(input.LT(-1));
      retVal.setValue(adaptor.rulePostProcessing(root_0));
      adaptor.setTokenBoundaries(retVal.getValue(), (ParseTreeNode) retVal.getStart(), (ParseTreeNode) retVal.getStop());
    } catch (ParseException2 re) {
      reportError(re);
      recover(input, re);
      retVal.setValue(adaptor.errorNode(input, (ParseTreeNode) retVal.getStart(), input.LT(-1), re));
    }
    return retVal;
  }

  private static class NCNameNode extends ParseNode {
    private Object value;

    @Override
    public Object getValue() {
      return value;
    }

    @Override
    public void setValue(Object value) {
      this.value = value;
    }
  }

  private void initialize() {
  }
}
