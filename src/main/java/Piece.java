import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class Piece extends Rect {
 private Vector parts;
 private boolean ready = true;
 private Color fillColor, borderColor;
 private int cellSize;
 private int originX;
 private int originY;
 private int gridWidth;
 private int style;
 private FallingPiece currentPart;

 /**
  * Each of p1..p3 describes one column (0, 1, 2), and its colour c1..c3 goes to every block that
  * column adds.
  */
 public Piece(
  int p1, Color c1,
  int p2, Color c2,
  int p3, Color c3,
  int p4,
  Color fillColor, Color borderColor,
  int cellSize,
  int originX, int originY,
  int gridWidth, int style) {

  ready = true;
  this.fillColor = fillColor;
  this.borderColor = borderColor;
  this.cellSize = cellSize;
  this.originX = originX;
  this.originY = originY;
  this.gridWidth = gridWidth;
  this.style = style;

  parts = new Vector();
  addParts(0, p1, c1);
  addParts(1, p2, c2);
  addParts(2, p3, c3);
  // Resets every block only after all three columns have been added.
  refresh();
 }

 public void setState(int column) {
  ready = true;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.setOriginColumn(column);
  }
 }

 public void setColorStyle(Color fillColor, int style) {
  this.fillColor = fillColor;
  this.style = style;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.setBorder(this.fillColor, this.style);
  }
 }

 public void refresh() {
  ready = true;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.reset();
  }
 }

 protected void addParts(int col, int part, Color color) {
  // Nibbles select rows: 0xf000 adds row 0, 0x0f00 row 1, 0x00f0 row 2, and the low nibble is
  // ignored. For example 0x1010 adds blocks at rows 0 and 2 only.
  if ((part & 0xf000) > 0) {
   parts.addElement(new FallingPiece(
    0, col, color,
    fillColor, borderColor, cellSize,
    originX,originY,
    gridWidth, style));
  }
  if ((part & 0x00f00) > 0) {
   parts.addElement(new FallingPiece(
    1, col, color,
    fillColor, borderColor, cellSize,
    originX,originY,
    gridWidth, style));
  }
  if ((part & 0x000f0) > 0) {
   parts.addElement(new FallingPiece(
    2, col, color,
    fillColor, borderColor, cellSize,
    originX, originY,
    gridWidth, style));
  }
 }

 public void paint(Graphics g,
  int paintingColor, int backgroundColor) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.eraseCell(g,
    paintingColor, backgroundColor);
  }
 }

 public void paintTemp(Graphics g,
  int paintingColor, int backgroundColor) {
  // isReady reports false only while this loop is drawing.
  ready = false;
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.drawAtPosition(g,
    paintingColor, backgroundColor);
  }
  ready = true;
 }

 public void paintShadow(Graphics g,
  int paintingColor, int backgroundColor) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.drawAtSpawn(g,
    paintingColor, backgroundColor);
  }
 }

 /**
  * Stops at the first block that cannot move and moves nothing itself, so moveBy should follow
  * only a true result.
  */
 public boolean canPlaceAt(Color[][] state,
  int destCol, int destLine, boolean force) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   if (!currentPart.canMove(state, destCol, destLine, force)) {
    return false;
   }
  }
  return true;
 }

 public void moveBy(int col, int lin, boolean force) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   currentPart.move(col, lin, force);
  }
 }

 public void fillGrid(Color[][] state) {
  for (int i = 0; i < parts.size(); i++) {
   currentPart = (FallingPiece)(parts.elementAt(i));
   // The grid is indexed column first, then row.
   state[currentPart.getColumn()][currentPart.getRow()] =
    currentPart.getBlockType();
  }
 }

 public boolean isReady() {
  return ready;
 }
}
