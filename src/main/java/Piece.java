/*
 * Groups up to nine FallingPiece blocks, taken from three row masks on a three-by-three pattern,
 * and handles them as one piece. Each operation loops over the blocks in the order they were added
 * and delegates to them. canPlaceAt asks every block whether a move is allowed and stops at the
 * first refusal, moveBy applies the same offsets to all blocks, and fillGrid writes each block's
 * type into the board. The currentPart field is the loop cursor shared by every method.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class Piece extends Rect {
 private Vector parts;
 private boolean ready = true;
 private Color fillColor, borderColor;
 private int columns;
 private int rows;
 private int gridSize;
 private int cellSize;
 private int borderWidth;
 private FallingPiece currentPart;

 /**
  * Each of p1..p3 describes one row (0, 1, 2), and its colour c1..c3 goes to every block that
  * row adds.
  */
 public Piece(
  int p1, Color c1,
  int p2, Color c2,
  int p3, Color c3,
  int p4,
  Color fillColor, Color borderColor,
  int columns,
  int rows, int gridSize,
  int cellSize, int borderWidth) {

  ready = true;
  this.fillColor = fillColor;
  this.borderColor = borderColor;
  this.columns = columns;
  this.rows = rows;
  this.gridSize = gridSize;
  this.cellSize = cellSize;
  this.borderWidth = borderWidth;

  // Rows are added in order 0, 1, 2, so parts lists blocks row by row and, within a row, by column
  // 0, 1, 2.
  parts = new Vector();
  addParts(0, p1, c1);
  addParts(1, p2, c2);
  addParts(2, p3, c3);
  refresh();
 }

 public void setState(int column) {
  ready = true;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.setOriginColumn(column);
  }
 }

 /**
  * Stores the new fill colour and width, then passes the same pair to each existing block's
  * setBorder; borderColor is left as it was.
  */
 public void setColorStyle(Color fillColor, int borderWidth) {
  this.fillColor = fillColor;
  this.borderWidth = borderWidth;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.setBorder(this.fillColor, this.borderWidth);
  }
 }

 public void refresh() {
  ready = true;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.reset();
  }
 }

 protected void addParts(int row, int part, Color color) {
  // Nibbles select columns: 0xf000 adds column 0, 0x0f00 column 1, 0x00f0 column 2, and the low
  // nibble is ignored. For example 0x1010 adds blocks at columns 0 and 2 only.
  if ((part & 0xf000) > 0) {
   parts.addElement(new FallingPiece(
    0, row, color,
    fillColor, borderColor, columns,
    rows, gridSize,
    cellSize, borderWidth));
  }
  if ((part & 0x0f00) > 0) {
   parts.addElement(new FallingPiece(
    1, row, color,
    fillColor, borderColor, columns,
    rows, gridSize,
    cellSize, borderWidth));
  }
  if ((part & 0x00f0) > 0) {
   parts.addElement(new FallingPiece(
    2, row, color,
    fillColor, borderColor, columns,
    rows, gridSize,
    cellSize, borderWidth));
  }
 }

 public void erase(Graphics g,
  int x, int y) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.eraseCell(g,
    x, y);
  }
 }

 public void paintTemp(Graphics g,
  int x, int y) {
  // ready is false only while this loop draws, so isReady read during painting returns false.
  ready = false;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.drawAtPosition(g,
    x, y);
  }
  ready = true;
 }

 public void paintShadow(Graphics g,
  int x, int y) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.drawAtSpawn(g,
    x, y);
  }
 }

 /**
  * Returns true for a piece with no blocks, as when none of p1..p3 has a column nibble set.
  */
 public boolean canPlaceAt(Color[][] state,
  int horizontal, int vertical, boolean isTurn) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   if (!currentPart.canMove(state, horizontal, vertical, isTurn)) {
    return false;
   }
  }
  return true;
 }

 /**
  * Moves every block without any board check; canPlaceAt with the same arguments is the matching
  * check.
  */
 public void moveBy(int horizontal, int vertical, boolean isTurn) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.move(horizontal, vertical, isTurn);
  }
 }

 /**
  * The board is indexed [column][row]; a block outside its bounds throws
  * ArrayIndexOutOfBoundsException.
  */
 public void fillGrid(Color[][] state) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   state[currentPart.getColumn()][currentPart.getRow()] =
    currentPart.getBlockType();
  }
 }

 public boolean isReady() {
  return ready;
 }
}
